package uk.co.sylalor;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class drawable {
        public static final int __tab_selector_background_focus=0x7f020000;
        public static final int __tab_selector_background_pressed=0x7f020001;
        public static final int arrow_down=0x7f020002;
        public static final int arrow_up=0x7f020003;
        public static final int background_states=0x7f020004;
        public static final int ball_icon=0x7f020005;
        public static final int black_white_gradient=0x7f020006;
        public static final int clock_icon=0x7f020007;
        public static final int detail_disclosure_arrow=0x7f020008;
        public static final int facebook_icon=0x7f020009;
        public static final int fixtures_icon=0x7f02000a;
        public static final int flame_icon=0x7f02000b;
        public static final int fontbigger=0x7f02000c;
        public static final int fontsmaller=0x7f02000d;
        public static final int goal_alerts=0x7f02000e;
        public static final int ic_pulltorefresh_arrow=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int item_list_background_focus=0x7f020011;
        public static final int kicknews_title=0x7f020012;
        public static final int league_table=0x7f020013;
        public static final int league_table_icon=0x7f020014;
        public static final int list_item_background=0x7f020015;
        public static final int list_item_background_transition=0x7f020016;
        public static final int login_icon=0x7f020017;
        public static final int more_icon=0x7f020018;
        public static final int player_icon=0x7f020019;
        public static final int pull_to_refresh_header_background=0x7f02001a;
        public static final int refresh_icon=0x7f02001b;
        public static final int register=0x7f02001c;
        public static final int results_icon=0x7f02001d;
        public static final int share_icon=0x7f02001e;
        public static final int shield_icon=0x7f02001f;
        public static final int shield_icon_128=0x7f020020;
        public static final int spinner_white=0x7f020021;
        public static final int spinner_white_76=0x7f020022;
        public static final int splash=0x7f020023;
        public static final int splash_bg=0x7f020024;
        public static final int splash_bg_grad=0x7f020025;
        public static final int splash_logo=0x7f020026;
        public static final int star_icon=0x7f020027;
        public static final int storybar_bg=0x7f020028;
        public static final int tab_selector_background=0x7f020029;
        public static final int tab_selector_background_disabled=0x7f02002a;
        public static final int tab_selector_background_focus=0x7f02002b;
        public static final int tab_selector_background_longpress=0x7f02002c;
        public static final int tab_selector_background_pressed=0x7f02002d;
        public static final int tab_selector_background_transition=0x7f02002e;
        public static final int text_states=0x7f02002f;
        public static final int webview_loading=0x7f020030;
    }
    public static final class layout {
        public static final int football_club_list=0x7f030000;
        public static final int football_club_list_item=0x7f030001;
        public static final int login_register=0x7f030002;
        public static final int pull_to_refresh_header=0x7f030003;
        public static final int row=0x7f030004;
        public static final int row2=0x7f030005;
        public static final int simplewebview=0x7f030006;
        public static final int source_group_list=0x7f030007;
        public static final int source_group_list_item=0x7f030008;
        public static final int splash=0x7f030009;
        public static final int status_list=0x7f03000a;
        public static final int status_list_item=0x7f03000b;
        public static final int storylist=0x7f03000c;
        public static final int storywebview=0x7f03000d;
        public static final int tab=0x7f03000e;
        public static final int tabwidget=0x7f03000f;
        public static final int title_bar=0x7f030010;
        public static final int twitter_login=0x7f030011;
        public static final int twitter_update_dialog=0x7f030012;
        public static final int webview=0x7f030013;
    }
    public static final class anim {
        public static final int rotate=0x7f040000;
    }
    public static final class id {
        public static final int BANNER=0x7f060000;
        public static final int IAB_BANNER=0x7f060002;
        public static final int IAB_LEADERBOARD=0x7f060003;
        public static final int IAB_MRECT=0x7f060001;
        public static final int RelativeLayout01=0x7f060028;
        public static final int adView=0x7f06001d;
        public static final int author=0x7f060013;
        public static final int button=0x7f060015;
        public static final int clubName=0x7f060004;
        public static final int date=0x7f060014;
        public static final int desc=0x7f060012;
        public static final int font_bigger=0x7f060023;
        public static final int font_smaller=0x7f060022;
        public static final int kick_down=0x7f060020;
        public static final int kick_up=0x7f06001f;
        public static final int kick_value=0x7f060021;
        public static final int leadProgressBar=0x7f060029;
        public static final int login_button=0x7f060008;
        public static final int login_email=0x7f06000a;
        public static final int login_password=0x7f060007;
        public static final int login_password_conf=0x7f060009;
        public static final int login_username=0x7f060006;
        public static final int menu_clubs=0x7f060031;
        public static final int menu_email_link=0x7f060037;
        public static final int menu_fixtures=0x7f060034;
        public static final int menu_league_table=0x7f060032;
        public static final int menu_login_register=0x7f060035;
        public static final int menu_open_in_browser=0x7f06003a;
        public static final int menu_reload_stories=0x7f060030;
        public static final int menu_scores=0x7f060033;
        public static final int menu_status=0x7f060036;
        public static final int menu_submit_to_facebook=0x7f060038;
        public static final int menu_submit_to_twitter=0x7f060039;
        public static final int pull_to_refresh_image=0x7f06000e;
        public static final int pull_to_refresh_progress=0x7f06000d;
        public static final int pull_to_refresh_text=0x7f06000f;
        public static final int pull_to_refresh_updated_at=0x7f060010;
        public static final int register_button=0x7f06000b;
        public static final int register_lost_password_button=0x7f06000c;
        public static final int row=0x7f060016;
        public static final int scroller=0x7f060005;
        public static final int sourceGroup=0x7f060018;
        public static final int splash_bg=0x7f06002f;
        public static final int splash_image=0x7f060019;
        public static final int splash_loading_image=0x7f06001a;
        public static final int status_date=0x7f06001b;
        public static final int status_text=0x7f06001c;
        public static final int story_menu=0x7f060024;
        public static final int storybottombar=0x7f06001e;
        public static final int tab_icon=0x7f060026;
        public static final int tab_label=0x7f060027;
        public static final int tab_layout=0x7f060025;
        public static final int title=0x7f060011;
        public static final int twitter_status_cancel=0x7f06002e;
        public static final int twitter_status_number_of_chars=0x7f06002c;
        public static final int twitter_status_text=0x7f06002b;
        public static final int twitter_status_update=0x7f06002d;
        public static final int twitterlogin=0x7f06002a;
        public static final int webview=0x7f060017;
    }
    public static final class menu {
        public static final int main_menu=0x7f090000;
        public static final int story_menu=0x7f090001;
        public static final int web_view_main_menu=0x7f090002;
    }
    public static final class raw {
        public static final int football_clubs=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int main_menu_clubs=0x7f080003;
        public static final int main_menu_fixtures=0x7f080005;
        public static final int main_menu_latest=0x7f080006;
        public static final int main_menu_league_table=0x7f080004;
        public static final int main_menu_login_register=0x7f080008;
        public static final int main_menu_login_register_logged_in=0x7f080009;
        public static final int main_menu_popular=0x7f080007;
        public static final int main_menu_reload=0x7f080001;
        public static final int main_menu_scores=0x7f080002;
        public static final int pull_to_refresh_pull_label=0x7f080014;
        public static final int pull_to_refresh_refreshing_label=0x7f080016;
        public static final int pull_to_refresh_release_label=0x7f080015;
        public static final int pull_to_refresh_tap_label=0x7f080017;
        public static final int splash_screen=0x7f08000e;
        public static final int status_header_text=0x7f08000f;
        public static final int story_memu_email_link=0x7f080010;
        public static final int story_menu_open_in_browser=0x7f080011;
        public static final int story_menu_submit_to_facebook=0x7f080012;
        public static final int story_menu_submit_to_twitter=0x7f080013;
        public static final int url_fixtures=0x7f08000d;
        public static final int url_league_table=0x7f08000c;
        public static final int url_scores=0x7f08000b;
        public static final int url_stories=0x7f08000a;
    }
    public static final class style {
        public static final int CustomWindowTitleBackground=0x7f070000;
        public static final int KickNewsTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int[] com_google_ads_AdView = {
            0x7f010000, 0x7f010001
        };
        public static final int com_google_ads_AdView_adSize = 0;
        public static final int com_google_ads_AdView_adUnitId = 1;
    };
}
