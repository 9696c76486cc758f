package com.ixnevex.matrixnum.bean;

import java.util.List;

/**
 * 一个板块: its name and the cards under it.
 */
public class MatixDataBean {
    public String plate_name;
    public List<Matrixlist> matrix_list;
}
