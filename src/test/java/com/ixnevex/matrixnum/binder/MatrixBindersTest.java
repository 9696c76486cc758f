/*
 * Binds Matrixlist cards and MatixDataBean plates into a real RecyclerView shown in
 * ConcerMoreActivity. It checks texts, visibilities, clicks and the more-actions dialog. Each test
 * builds items with card and hands them to an adapter through show, or through showFeed for the
 * feed registration from MatrixFeedExample. It then reads the row at one position once the looper
 * has settled. callBack answers getState with followState and records each onRefreshView state in
 * refreshed, while attentionUpdates counts calls of the attention callback.
 */
package com.ixnevex.matrixnum.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.tvlive2.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The feed binders registered as MatrixFeedExample shows, in a list on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixBindersTest {
    private ConcerMoreActivity activity;
    private RecyclerView list;
    private int followState;
    private final List<Integer> refreshed = new ArrayList<>();
    private int attentionUpdates;

    private final BinderViewCallBack callBack = new BinderViewCallBack() {
        @Override
        public int getState(int matrixId) {
            return followState;
        }

        @Override
        public void onRefreshView(int state) {
            refreshed.add(state);
        }
    };

    /**
     * Runs before each test. The activity supplies the context, the theme and a startActivity
     * target that Robolectric records, and the list replaces its content so only the bound rows
     * are laid out.
     */
    @Before
    public void screen() {
        activity = Robolectric.buildActivity(ConcerMoreActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // This is a static flag: resetting it here stops the 0 set by one test from reaching the
        // others.
        ServerConfig.showStatistics = 1;
    }

    /**
     * Builds a card whose name, title and time carry the id; type and thumbnail decide which
     * binder the feed linker picks. The counters are fixed: comment 1, forward 2, share 3, like 4.
     */
    private static Matrixlist card(int id, int type, String thumbnail) {
        Matrixlist item = new Matrixlist();
        item.matrix_id = id;
        item.matrix_name = "矩阵" + id;
        item.title = "标题" + id;
        item.type = type;
        item.plate_id = 9;
        item.thumbnail = thumbnail;
        // The id is appended as the last minute digit, so an id above 9 yields one character more.
        item.create_time = "12-17 10:0" + id;
        item.comment_num = 1;
        item.share_num = 3;
        item.forward_num = 2;
        item.like_num = 4;
        return item;
    }

    /**
     * scrollToPosition lets the list lay that row out, and settle runs the looper until binding
     * finishes. For a row that was not laid out the lookup returns null, and itemView would throw.
     */
    private View show(MultiTypeAdapter adapter, List<?> items, int position) {
        adapter.setItems(items);
        list.setAdapter(adapter);
        list.scrollToPosition(position);
        TestApp.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a fresh feed adapter on each call, with userSelf 0 and an attention callback that
     * only counts.
     */
    private View showFeed(List<?> items, int position) {
        return show(MatrixFeedExample.feedAdapter(callBack, () -> attentionUpdates++, 0), items, position);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void eachCardTypeShowsItsFields() {
        Matrixlist zero = card(1, 0, null);
        zero.identify = 1;
        zero.typeIcon = "http://127.0.0.1/v.png";
        Matrixlist live = card(2, 3, "http://127.0.0.1/live.png");
        Matrixlist right = card(3, 0, "http://127.0.0.1/r.png");
        Matrixlist atlas = card(4, 2, "http://127.0.0.1/a.png,http://127.0.0.1/b.png");
        Matrixlist three = card(5, 0, "http://127.0.0.1/a.png,http://127.0.0.1/b.png,http://127.0.0.1/c.png");
        List<Matrixlist> items = Arrays.asList(zero, live, right, atlas, three);

        // Position 0 has type 0 and no thumbnail, so the linker sends it to Class0ImageBinder.
        View card = showFeed(items, 0);
        assertEquals("标题1", text(card, R.id.tv_title));
        assertEquals("矩阵1", text(card, R.id.text_from));
        assertEquals("12-17 10:01", text(card, R.id.start_time));
        // share_num 3 plus forward_num 2: the binder shows their sum, while text_collection shows
        // like_num 4.
        assertEquals("5", text(card, R.id.text_share));
        assertEquals("4", text(card, R.id.text_collection));
        // identify 1 shows the badge, and showStatistics 1 from setup shows the counters.
        assertEquals(View.VISIBLE, card.findViewById(R.id.image_identify).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.linear_statistics).getVisibility());

        // Type 3 goes to ClassLiveBinder; identify is left unset here, so the badge is gone.
        card = showFeed(items, 1);
        assertTrue(card.findViewById(R.id.image_short) != null);
        assertEquals(View.GONE, card.findViewById(R.id.image_identify).getVisibility());
        // A single thumbnail without a comma picks ClassRightBinder.
        assertEquals(View.VISIBLE, showFeed(items, 2).findViewById(R.id.image).getVisibility());

        // Type 2 picks ClassAtlasBinder: with two pictures the third slot is INVISIBLE, keeping
        // its room, rather than GONE.
        card = showFeed(items, 3);
        assertEquals(View.VISIBLE, card.findViewById(R.id.image2).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.image3).getVisibility());
        // Three comma-separated pictures on type 0 pick ClassImgTBinder.
        card = showFeed(items, 4);
        assertEquals(View.VISIBLE, card.findViewById(R.id.linear_image).getVisibility());
        assertEquals("标题5", text(card, R.id.tv_title));

        // A list-style adapter: every Matrixlist goes to ClassLeftBinder, whatever its type.
        MultiTypeAdapter listStyle = new MultiTypeAdapter();
        listStyle.register(Matrixlist.class, new ClassLeftBinder());
        card = show(listStyle, Arrays.asList(atlas, right), 0);
        assertEquals("标题4", text(card, R.id.tv_title));
        assertEquals("矩阵4", text(card, R.id.tv_source));
        // The type label reads 图集 for type 2 and is hidden for type 0.
        assertEquals("图集", text(card, R.id.item_type));
        assertEquals(View.GONE, show(listStyle, Arrays.asList(atlas, right), 1).findViewById(R.id.item_type).getVisibility());
        // A row without a picture, bound again to an atlas, shows the atlas's first picture.
        card = show(listStyle, Arrays.asList(card(6, 0, ""), atlas), 0);
        assertEquals(View.GONE, card.findViewById(R.id.image).getVisibility());
        // bindViewHolder rebinds the same holder to position 1, as recycling would.
        listStyle.bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void imagesAndCountersFollowTheirRules() {
        Matrixlist noImage = card(1, 0, "");
        noImage.identify = 1;
        // Set after setup's reset, so only this test runs with statistics off.
        ServerConfig.showStatistics = 0;
        MultiTypeAdapter rightOnly = new MultiTypeAdapter();
        rightOnly.register(Matrixlist.class, new ClassRightBinder(callBack, 0));
        View card = show(rightOnly, Arrays.asList(noImage), 0);
        assertEquals(View.GONE, card.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.image_identify).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.linear_statistics).getVisibility());

        MultiTypeAdapter atlasOnly = new MultiTypeAdapter();
        atlasOnly.register(Matrixlist.class, new ClassAtlasBinder(callBack, 0));
        // A null thumbnail hides the whole picture row of an atlas.
        card = show(atlasOnly, Arrays.asList(card(2, 2, null), card(3, 2, "http://127.0.0.1/a.png")), 0);
        assertEquals(View.GONE, card.findViewById(R.id.linear_image).getVisibility());
        List<Matrixlist> atlases = Arrays.asList(card(2, 2, null), card(3, 2, "http://127.0.0.1/a.png"),
                card(4, 2, "http://127.0.0.1/a.png,http://127.0.0.1/b.png,http://127.0.0.1/c.png,http://127.0.0.1/d.png"));
        // Position 1 has one picture, so the second slot is INVISIBLE.
        card = show(atlasOnly, atlases, 1);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.image2).getVisibility());
        // The same row bound to four pictures shows the first three.
        atlasOnly.bindViewHolder(list.findViewHolderForAdapterPosition(1), 2);
        assertEquals(View.VISIBLE, card.findViewById(R.id.image3).getVisibility());

        MultiTypeAdapter threeOnly = new MultiTypeAdapter();
        threeOnly.register(Matrixlist.class, new ClassImgTBinder(callBack, 0));
        // An empty thumbnail hides ClassImgTBinder's picture row.
        assertEquals(View.GONE, show(threeOnly, Arrays.asList(card(4, 0, "")), 0).findViewById(R.id.linear_image).getVisibility());
    }

    @Test
    public void avatarCardAndMoreActions() {
        View card = showFeed(Arrays.asList(card(7, 0, null)), 0);
        // The avatar opens PersonalMatrixActivity for the card's own matrix_id, 7.
        card.findViewById(R.id.iv_icon).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalMatrixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("matrix_id", 0));

        // A click on the card itself fires an implicit action built from the package name,
        // carrying the same id.
        card.performClick();
        open = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".matrixnum.details", open.getAction());
        assertEquals(7, open.getIntExtra("matrix_id", 0));

        // getState answers 0, so the menu offers 关注; picking it reports the new state 1.
        followState = 0;
        card.findViewById(R.id.image_more).performClick();
        // The more button shows an AlertDialog whose first list item is the follow action.
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("关注", actions.getAdapter().getItem(0));
        actions.performItemClick(null, 0, 0);
        // Now getState answers 1, so the menu offers 取消关注, and picking it reports 0.
        followState = 1;
        card.findViewById(R.id.image_more).performClick();
        actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("取消关注", actions.getAdapter().getItem(0));
        actions.performItemClick(null, 0, 0);
        // Each pick reports the opposite of what getState returned, in click order.
        assertEquals(Arrays.asList(1, 0), refreshed);
    }

    @Test
    public void attentionGridShowsThePlateAndItsTitleOpensTheList() {
        MatixDataBean plate = new MatixDataBean();
        plate.plate_name = "我的关注";
        plate.matrix_list = Arrays.asList(card(1, 0, null), card(2, 0, null), card(3, 0, null));
        // The feed registers AttentionGridBinder with 1, which shows the head row.
        View grid = showFeed(Arrays.asList(plate), 0);
        assertEquals("我的关注", text(grid, R.id.text_title));
        RecyclerView accounts = grid.findViewById(R.id.grid_recycler);
        assertEquals(3, accounts.getAdapter().getItemCount());
        // Binding the plate calls the attention callback at least once.
        assertTrue(attentionUpdates > 0);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.linear_head).getVisibility());

        // The same row bound to a plate with fewer accounts shows that plate.
        MultiTypeAdapter feed = (MultiTypeAdapter) list.getAdapter();
        MatixDataBean fewer = new MatixDataBean();
        fewer.plate_name = "新的关注";
        fewer.matrix_list = plate.matrix_list.subList(0, 1);
        feed.setItems(Arrays.asList(fewer));
        // Rebinds the existing holder, so the inner grid must take the new plate's single account.
        feed.bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals("新的关注", text(grid, R.id.text_title));
        assertEquals(1, accounts.getAdapter().getItemCount());

        // The head opens ConcerMoreActivity with view_type 0.
        grid.findViewById(R.id.linear_head).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConcerMoreActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("view_type", -1));

        MultiTypeAdapter headless = new MultiTypeAdapter();
        // Registered with 0 instead of 1. isShown is false for GONE, INVISIBLE or a hidden parent
        // alike, so this check does not pin which one the binder uses.
        headless.register(MatixDataBean.class, new AttentionGridBinder(() -> attentionUpdates++, 0));
        assertFalse(show(headless, Arrays.asList(plate), 0).findViewById(R.id.linear_head).isShown());
    }
}
