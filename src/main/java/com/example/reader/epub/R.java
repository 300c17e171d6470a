package com.example.reader.epub;

public final class R {

    public static final class attr {
        public static final int text = 2130771968;
        public static final int textColor = 2130771969;
        public static final int textSize = 2130771970;
    }

    public static final class color {
        public static final int epub_black = 2131165188;
        public static final int epub_blue = 2131165186;
        public static final int epub_green = 2131165184;
        public static final int epub_red = 2131165185;
        public static final int epub_white = 2131165187;
    }

    public static final class dimen {
        public static final int epubfont_normal = 2131230720;
        public static final int paddingHeadEpb = 2131230721;
    }

    public static final class drawable {
        public static final int cover = 2130837659;
        public static final int default_video_poster = 2130837664;
        public static final int drawable_border_hlightlight_img = 2130837668;
        public static final int drawable_border_img = 2130837669;
        public static final int drawable_custom_progressbar = 2130837670;
        public static final int ebook_bookmark = 2130837671;
        public static final int ebook_bookmark_gray = 2130837672;
        public static final int ebook_bookmark_red = 2130837673;
        public static final int ebook_quote_green = 2130837674;
        public static final int ic_launcher = 2130837698;
        public static final int ic_navigation_back = 2130837699;
        public static final int navigation_next_item = 2130837778;
        public static final int navigation_previous_item = 2130837779;
        public static final int pause_over = 2130837784;
        public static final int play_over = 2130837788;
        public static final int replay = 2130837807;
        public static final int steve = 2130837855;
    }

    public static final class id {
        public static final int WebView1 = 2131493475;
        public static final int act_sync = 2131493941;
        public static final int button1 = 2131493924;
        public static final int button2 = 2131493925;
        public static final int fragmentContent = 2131493468;
        public static final int fragmentSlideLeft = 2131493472;
        public static final int fragmentSlideRight = 2131493473;
        public static final int fragmentThumbnail = 2131493471;
        public static final int fragmentTop = 2131493470;
        public static final int id_imageView_sLeft = 2131493477;
        public static final int id_imageView_sRight = 2131493478;
        public static final int id_img_back = 2131493481;
        public static final int id_img_bookmark = 2131493483;
        public static final int id_img_quote_green = 2131493484;
        public static final int id_relative_menu = 2131493469;
        public static final int id_textView_name = 2131493482;
        public static final int imageView_playpause = 2131493914;
        public static final int img_loading = 2131493524;
        public static final int land_thumnail = 2131493798;
        public static final int layout_progress = 2131493485;
        public static final int mainpage = 2131493474;
        public static final int myImage_thumnail1 = 2131493799;
        public static final int myImage_thumnail2 = 2131493800;
        public static final int myViewPager = 2131493467;
        public static final int progressBarLoadBook = 2131493486;
        public static final int progressBarWebview = 2131493476;
        public static final int progressBar_loading = 2131493915;
        public static final int progress_indicator = 2131493937;
        public static final int rt_ThumnailLayout = 2131493479;
        public static final int twoWayViewThumnnail = 2131493480;
        public static final int txt_pageindex = 2131493797;
        public static final int txt_progress = 2131493487;
    }

    public static final class layout {
        public static final int fragment_content = 2130903089;
        public static final int fragment_main = 2130903090;
        public static final int fragment_main_ebook = 2130903091;
        public static final int fragment_page = 2130903092;
        public static final int fragment_sleft = 2130903093;
        public static final int fragment_sright = 2130903094;
        public static final int fragment_thumbnail = 2130903095;
        public static final int fragment_top = 2130903096;
        public static final int list_thumnail = 2130903129;
        public static final int shelf_layout = 2130903148;
        public static final int shelf_layout_ebook = 2130903149;
        public static final int testsstt = 2130903156;
        public static final int video_loading_progress = 2130903158;
    }

    public static final class menu {
        public static final int main_menu = 2131623936;
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int epub_btn_close = 2131296262;
        public static final int epub_content = 2131296257;
        public static final int epub_left = 2131296258;
        public static final int epub_loading_video = 2131296263;
        public static final int epub_namebook = 2131296261;
        public static final int epub_right = 2131296259;
        public static final int epub_thumbnail = 2131296260;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }

    public static final class styleable {
        public static final int[] TextProgressBar = {R.attr.text, R.attr.textColor, R.attr.textSize};
        public static final int TextProgressBar_text = 0;
        public static final int TextProgressBar_textColor = 1;
        public static final int TextProgressBar_textSize = 2;
        public static final int[] TwoWayView = {16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879, 16842948, 16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969, 16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979, 16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004, 16843051, 16843071, 16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432, 16843433, 16843434, 16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843697, 16843698, 16843699, 16843700};
        public static final int TwoWayView_android_alpha = 51;
        public static final int TwoWayView_android_background = 13;
        public static final int TwoWayView_android_choiceMode = 37;
        public static final int TwoWayView_android_clickable = 30;
        public static final int TwoWayView_android_contentDescription = 45;
        public static final int TwoWayView_android_drawSelectorOnTop = 36;
        public static final int TwoWayView_android_drawingCacheQuality = 33;
        public static final int TwoWayView_android_duplicateParentState = 34;
        public static final int TwoWayView_android_fadeScrollbars = 48;
        public static final int TwoWayView_android_fadingEdge = 24;
        public static final int TwoWayView_android_fadingEdgeLength = 25;
        public static final int TwoWayView_android_filterTouchesWhenObscured = 50;
        public static final int TwoWayView_android_fitsSystemWindows = 22;
        public static final int TwoWayView_android_focusable = 19;
        public static final int TwoWayView_android_focusableInTouchMode = 20;
        public static final int TwoWayView_android_hapticFeedbackEnabled = 43;
        public static final int TwoWayView_android_id = 9;
        public static final int TwoWayView_android_isScrollContainer = 42;
        public static final int TwoWayView_android_keepScreenOn = 41;
        public static final int TwoWayView_android_layerType = 63;
        public static final int TwoWayView_android_layoutDirection = 67;
        public static final int TwoWayView_android_listSelector = 35;
        public static final int TwoWayView_android_longClickable = 31;
        public static final int TwoWayView_android_minHeight = 39;
        public static final int TwoWayView_android_minWidth = 38;
        public static final int TwoWayView_android_nextFocusDown = 29;
        public static final int TwoWayView_android_nextFocusForward = 62;
        public static final int TwoWayView_android_nextFocusLeft = 26;
        public static final int TwoWayView_android_nextFocusRight = 27;
        public static final int TwoWayView_android_nextFocusUp = 28;
        public static final int TwoWayView_android_onClick = 44;
        public static final int TwoWayView_android_orientation = 8;
        public static final int TwoWayView_android_overScrollMode = 49;
        public static final int TwoWayView_android_padding = 14;
        public static final int TwoWayView_android_paddingBottom = 18;
        public static final int TwoWayView_android_paddingEnd = 69;
        public static final int TwoWayView_android_paddingLeft = 15;
        public static final int TwoWayView_android_paddingRight = 17;
        public static final int TwoWayView_android_paddingStart = 68;
        public static final int TwoWayView_android_paddingTop = 16;
        public static final int TwoWayView_android_rotation = 58;
        public static final int TwoWayView_android_rotationX = 59;
        public static final int TwoWayView_android_rotationY = 60;
        public static final int TwoWayView_android_saveEnabled = 32;
        public static final int TwoWayView_android_scaleX = 56;
        public static final int TwoWayView_android_scaleY = 57;
        public static final int TwoWayView_android_scrollX = 11;
        public static final int TwoWayView_android_scrollY = 12;
        public static final int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static final int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack = 6;
        public static final int TwoWayView_android_scrollbarDefaultDelayBeforeFade = 47;
        public static final int TwoWayView_android_scrollbarFadeDuration = 46;
        public static final int TwoWayView_android_scrollbarSize = 0;
        public static final int TwoWayView_android_scrollbarStyle = 7;
        public static final int TwoWayView_android_scrollbarThumbHorizontal = 1;
        public static final int TwoWayView_android_scrollbarThumbVertical = 2;
        public static final int TwoWayView_android_scrollbarTrackHorizontal = 3;
        public static final int TwoWayView_android_scrollbarTrackVertical = 4;
        public static final int TwoWayView_android_scrollbars = 23;
        public static final int TwoWayView_android_soundEffectsEnabled = 40;
        public static final int TwoWayView_android_tag = 10;
        public static final int TwoWayView_android_textAlignment = 66;
        public static final int TwoWayView_android_textDirection = 65;
        public static final int TwoWayView_android_transformPivotX = 52;
        public static final int TwoWayView_android_transformPivotY = 53;
        public static final int TwoWayView_android_translationX = 54;
        public static final int TwoWayView_android_translationY = 55;
        public static final int TwoWayView_android_verticalScrollbarPosition = 61;
        public static final int TwoWayView_android_visibility = 21;
    }
}
