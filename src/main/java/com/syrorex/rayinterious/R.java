package com.syrorex.rayinterious;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165344;
        public static int ic_launcher_foreground = 2131165345;
        public static int logo = 2131165354;
        public static int logo_1 = 2131165355;

        private drawable() {
        }
    }

    public static final class id {
        public static int loadingLayout = 2131230963;
        public static int main = 2131230965;
        public static int progressBar = 2131231078;
        public static int swipeRefreshLayout = 2131231153;
        public static int webview = 2131231214;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class string {
        public static int app_logo_desc = 2131755036;
        public static int app_name = 2131755037;
        public static int gcm_defaultSenderId = 2131755073;
        public static int google_api_key = 2131755074;
        public static int google_app_id = 2131755075;
        public static int google_crash_reporting_api_key = 2131755076;
        public static int google_storage_bucket = 2131755077;
        public static int project_id = 2131755186;

        private string() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034217;
        public static int purple_200 = 2131034852;
        public static int purple_500 = 2131034853;
        public static int purple_700 = 2131034854;
        public static int teal_200 = 2131034867;
        public static int teal_700 = 2131034868;
        public static int white = 2131034871;

        private color() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class style {
        public static int Theme_RayInterious = 2131821169;

        private style() {
        }
    }
}
