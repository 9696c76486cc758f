#!/usr/bin/env bash
# The start: bash build/start.sh [EntryFragment [key=value,...]]
# Starts the stub API server, launches the app's launcher activity under Robolectric showing
# TVRadioMainFragment (or the entry fragment of com.ixnevex.tvlive2.ui, with int arguments), lets the
# requests finish, writes target/start.png, prints the texts on screen and stops the server.
cd "$(dirname "$0")/.."
exec mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dentry="${1:-}" -Dargs="${2:-}"
