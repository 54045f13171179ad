package androidx.recyclerview;

public final class R {

    public static final class attr {
        public static final int fastScrollEnabled = 2130969045;
        public static final int fastScrollHorizontalThumbDrawable = 2130969046;
        public static final int fastScrollHorizontalTrackDrawable = 2130969047;
        public static final int fastScrollVerticalThumbDrawable = 2130969048;
        public static final int fastScrollVerticalTrackDrawable = 2130969049;
        public static final int layoutManager = 2130969206;
        public static final int recyclerViewStyle = 2130969518;
        public static final int reverseLayout = 2130969524;
        public static final int spanCount = 2130969588;
        public static final int stackFromEnd = 2130969599;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131165341;
        public static final int fastscroll_margin = 2131165342;
        public static final int fastscroll_minimum_range = 2131165343;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165351;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165352;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165353;

        private dimen() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131362163;

        private id() {
        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] RecyclerView = new int[12];

        static {
            // framework attributes android:orientation, android:clipToPadding, android:descendantFocusability
            RecyclerView[0] = 16842948;
            RecyclerView[1] = 16842987;
            RecyclerView[2] = 16842993;
            RecyclerView[3] = R.attr.fastScrollEnabled;
            RecyclerView[4] = R.attr.fastScrollHorizontalThumbDrawable;
            RecyclerView[5] = R.attr.fastScrollHorizontalTrackDrawable;
            RecyclerView[6] = R.attr.fastScrollVerticalThumbDrawable;
            RecyclerView[7] = R.attr.fastScrollVerticalTrackDrawable;
            RecyclerView[8] = R.attr.layoutManager;
            RecyclerView[9] = R.attr.reverseLayout;
            RecyclerView[10] = R.attr.spanCount;
            RecyclerView[11] = R.attr.stackFromEnd;
        }

        private styleable() {
        }
    }

    private R() {
    }
}
