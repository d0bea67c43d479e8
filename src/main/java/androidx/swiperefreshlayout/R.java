package androidx.swiperefreshlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int swipeRefreshLayoutProgressSpinnerBackgroundColor = 2130904074;

        private attr() {
        }
    }

    public static final class styleable {
        public static int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor;
        public static int[] SwipeRefreshLayout = new int[]{2130904074};

        private styleable() {
        }
    }
}
