package com.ralsarex.ui;

/** Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
    	public static final int in=0x7f040003;
        public static final int slide_in_from_bottom=0x7f040007;
        public static final int slide_in_from_top=0x7f040008;
        public static final int slide_out_to_bottom=0x7f04000b;
        public static final int slide_out_to_top=0x7f04000c;
    }
    public static final class attr {
        /**  AbsListView style  */
        public static final int absListViewStyle = 0x7f010000;
        public static final int accessibilityFocusable=0x7f0100d0;
        public static final int addStatesFromChildren=0x7f0100d8;
        public static final int alpha=0x7f0100c0;
        public static final int alwaysDrawnWithCache=0x7f0100d7;
        public static final int animateLayoutChanges=0x7f0100d1;
        public static final int animationCache=0x7f0100d5;
        public static final int behindOffset=0x7f010065;
        public static final int behindScrollScale=0x7f010067;
        public static final int behindWidth=0x7f010066;
        public static final int cacheColorHint=0x7f01000f;
        public static final int choiceMode=0x7f010012;
        public static final int clickable=0x7f0100b2;
        public static final int clipChildren=0x7f0100d2;
        public static final int clipToPadding=0x7f0100d3;
        public static final int contentDescription=0x7f0100bd;
        public static final int descendantFocusability=0x7f0100d9;
        public static final int dividerHeight=0x7f010025;
        public static final int drawSelectorOnTop=0x7f01000a;
        public static final int drawingCacheQuality=0x7f0100b6;
        public static final int duplicateParentState=0x7f0100b8;
        public static final int fadeDegree=0x7f01006d;
        public static final int fadeEnabled=0x7f01006c;
        public static final int fadeScrollbars=0x7f0100a0;
        public static final int fadingEdge=0x7f0100aa;
        public static final int fadingEdgeLength=0x7f0100ac;
        public static final int fastScrollAlwaysVisible=0x7f010013;
        public static final int fastScrollEnabled=0x7f010010;
        public static final int filterTouchesWhenObscured=0x7f0100b5;
        public static final int fitsSystemWindows=0x7f01009c;
        public static final int focusable=0x7f010099;
        public static final int focusableInTouchMode=0x7f01009a;
        public static final int footerDividersEnabled=0x7f010027;
        public static final int hapticFeedbackEnabled=0x7f0100bc;
        public static final int hasStickyHeaders = 0x7f010070;
        public static final int headerDividersEnabled=0x7f010026;
        public static final int id=0x7f01008e;
        public static final int importantForAccessibility=0x7f0100cf;
        public static final int isDrawingListUnderStickyHeader = 0x7f010071;
        public static final int isScrollContainer=0x7f01009f;
        public static final int keepScreenOn=0x7f0100b7;
        public static final int layerType=0x7f0100cb;
        public static final int layoutAnimation=0x7f0100d4;
        public static final int layoutDirection=0x7f0100cc;
        /**  Drawable used for the selector  */
        public static final int listSelector=0x7f010009;
        /**  ListView style  */
        public static final int listViewStyle=0x7f010005;
        public static final int longClickable=0x7f0100b3;
        public static final int minHeight=0x7f0100b9;
        public static final int minWidth=0x7f0100ba;
        public static final int mode=0x7f010062;
        public static final int nextFocusDown=0x7f0100b0;
        public static final int nextFocusForward=0x7f0100b1;
        public static final int nextFocusLeft=0x7f0100ad;
        public static final int nextFocusRight=0x7f0100ae;
        public static final int nextFocusUp=0x7f0100af;
        public static final int onClick=0x7f0100be;
        public static final int overScrollFooter=0x7f010029;
        public static final int overScrollHeader=0x7f010028;
        public static final int overScrollMode=0x7f0100bf;
        public static final int padding=0x7f010092;
        public static final int paddingBottom=0x7f010096;
        public static final int paddingEnd=0x7f010098;
        public static final int paddingLeft=0x7f010093;
        public static final int paddingRight=0x7f010095;
        public static final int paddingStart=0x7f010097;
        public static final int paddingTop=0x7f010094;
        public static final int persistentDrawingCache=0x7f0100d6;
        public static final int plaColumnNumber = 0x7f01002c;
        public static final int plaColumnPaddingLeft = 0x7f01002e;
        public static final int plaColumnPaddingRight = 0x7f01002f;
        public static final int plaLandscapeColumnNumber = 0x7f01002d;
        public static final int ptrAdapterViewBackground = 0x7f010056;
        public static final int ptrAnimationStyle = 0x7f010052;
        public static final int ptrArrowMarginRight = 0x7f01005b;
        public static final int ptrDrawable = 0x7f01004c;
        public static final int ptrDrawableBottom = 0x7f010058;
        public static final int ptrDrawableEnd = 0x7f01004e;
        public static final int ptrDrawableStart = 0x7f01004d;
        public static final int ptrDrawableTop = 0x7f010057;
        public static final int ptrHeaderBackground = 0x7f010047;
        public static final int ptrHeaderSubTextColor = 0x7f010049;
        public static final int ptrHeaderTextAppearance = 0x7f010050;
        public static final int ptrHeaderTextColor = 0x7f010048;
        public static final int ptrHeight = 0x7f010059;
        public static final int ptrLastUpdateTextSize = 0x7f01005d;
        public static final int ptrListViewExtrasEnabled = 0x7f010054;
        public static final int ptrMode = 0x7f01004a;
        public static final int ptrOverScroll = 0x7f01004f;
        public static final int ptrRefreshableViewBackground = 0x7f010046;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010055;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010053;
        public static final int ptrShowIndicator = 0x7f01004b;
        public static final int ptrSpinnerMarginRight = 0x7f01005a;
        public static final int ptrSubHeaderTextAppearance = 0x7f010051;
        public static final int ptrTextSize = 0x7f01005c;
        public static final int requiresFadingEdge=0x7f0100ab;
        public static final int rotation=0x7f0100c5;
        public static final int rotationX=0x7f0100c6;
        public static final int rotationY=0x7f0100c7;
        public static final int saveEnabled=0x7f0100b4;
        public static final int scaleX=0x7f0100c8;
        public static final int scaleY=0x7f0100c9;
        public static final int scrollX=0x7f010090;
        public static final int scrollY=0x7f010091;
        public static final int scrollbarAlwaysDrawHorizontalTrack=0x7f0100a8;
        public static final int scrollbarAlwaysDrawVerticalTrack=0x7f0100a9;
        public static final int scrollbarDefaultDelayBeforeFade=0x7f0100a2;
        public static final int scrollbarFadeDuration=0x7f0100a1;
        public static final int scrollbarSize=0x7f0100a3;
        public static final int scrollbarStyle=0x7f01009e;
        public static final int scrollbarThumbHorizontal=0x7f0100a4;
        public static final int scrollbarThumbVertical=0x7f0100a5;
        public static final int scrollbarTrackHorizontal=0x7f0100a6;
        public static final int scrollbarTrackVertical=0x7f0100a7;
        public static final int scrollbars=0x7f01009d;
        public static final int scrollingCache=0x7f01000c;
        public static final int selectorDrawable=0x7f01006f;
        public static final int selectorEnabled=0x7f01006e;
        public static final int shadowDrawable=0x7f01006a;
        public static final int shadowWidth=0x7f01006b;
        public static final int smoothScrollbar=0x7f010011;
        public static final int soundEffectsEnabled=0x7f0100bb;
        public static final int splitMotionEvents=0x7f0100da;
        public static final int stackFromBottom=0x7f01000b;
        public static final int swipeActionLeft=0x7f01007a;
        public static final int swipeActionRight=0x7f01007b;
        public static final int swipeAnimationTime=0x7f010073;
        public static final int swipeBackView=0x7f010078;
        public static final int swipeCloseAllItemsWhenMoveList=0x7f010076;
        public static final int swipeDrawableChecked=0x7f01007c;
        public static final int swipeDrawableUnchecked=0x7f01007d;
        public static final int swipeFrontView=0x7f010077;
        public static final int swipeMode=0x7f010079;
        public static final int swipeOffsetLeft=0x7f010074;
        public static final int swipeOffsetRight=0x7f010075;
        public static final int swipeOpenOnLongPress=0x7f010072;
        public static final int tag=0x7f01008f;
        public static final int textAlignment=0x7f0100ce;
        public static final int textDirection=0x7f0100cd;
        public static final int textFilterEnabled=0x7f01000d;
        public static final int touchModeAbove=0x7f010068;
        public static final int touchModeBehind=0x7f010069;
        public static final int transcriptMode=0x7f01000e;
        public static final int transformPivotX=0x7f0100c3;
        public static final int transformPivotY=0x7f0100c4;
        public static final int translationX=0x7f0100c1;
        public static final int translationY=0x7f0100c2;
        public static final int verticalScrollbarPosition=0x7f0100ca;
        public static final int viewAbove=0x7f010063;
        public static final int viewBehind=0x7f010064;
        public static final int visibility=0x7f01009b;
    }
    public static final class color {
    	public static final int bar=0x7f0b000c;
        public static final int black=0x7f0b000e;
        public static final int canvas=0x7f0b001a;
        public static final int transparent=0x7f0b00d9;
        public static final int white=0x7f0b00dc;
    }
    public static final class dimen {
    	public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int album_cover_height=0x7f070002;
        public static final int album_cover_width=0x7f070003;
        public static final int album_image_h_gap=0x7f070004;
        public static final int album_image_v_gap=0x7f070005;
        public static final int common_fields_gap=0x7f070007;
        public static final int discuss_avatar_height=0x7f070017;
        public static final int discuss_avatar_width=0x7f070018;
        public static final int discuss_image_height=0x7f070019;
        public static final int discuss_image_width=0x7f07001a;
        public static final int face_item_height=0x7f07001b;
        public static final int face_item_width=0x7f07001c;
        public static final int header_footer_left_right_padding=0x7f07001d;
        public static final int header_footer_top_bottom_padding=0x7f07001e;
        public static final int indicator_corner_radius=0x7f07001f;
        public static final int indicator_internal_padding=0x7f070020;
        public static final int indicator_right_padding=0x7f070021;
        public static final int main_grid_height=0x7f070023;
        public static final int main_grid_width=0x7f070024;
        public static final int main_gridview_width=0x7f070025;
        public static final int main_tab_widget_padding_left=0x7f070026;
        public static final int main_tab_widget_padding_right=0x7f070027;
        public static final int popup_window_width=0x7f070028;
        public static final int preview_image_height=0x7f070029;
        public static final int preview_image_width=0x7f07002a;
        public static final int shadow_width=0x7f07002b;
        public static final int skin_gridview_margin=0x7f07002c;
        public static final int slidingmenu_offset=0x7f07002e;
        public static final int title_bar_height=0x7f070033;
        public static final int titlebar_height=0x7f070035;
    }
    public static final class drawable {
    	public static final int busy=0x7f02004e;
        public static final int custom_dialog_btn_bg=0x7f0200b2;
        public static final int custom_dialog_btn_normal=0x7f0200b3;
        public static final int custom_dialog_btn_pressed=0x7f0200b4;
        public static final int custom_dialog_buttons_bar=0x7f0200b6;
        public static final int custom_dialog_content_panel=0x7f0200b7;
        public static final int custom_dialog_title_bar=0x7f0200b8;
        public static final int darkdenim3=0x7f0200e2;
        public static final int default_ptr_flip=0x7f0200eb;
        public static final int default_ptr_rotate=0x7f0200ec;
        public static final int ic_arrow_left=0x7f020525;
        public static final int ic_arrow_right=0x7f020526;
        public static final int ic_cancel=0x7f020527;
        public static final int ic_hl_link=0x7f020528;
        public static final int ic_link=0x7f02052a;
        public static final int ic_list=0x7f02052b;
        public static final int ic_magnifying_glass=0x7f02052c;
        public static final int ic_nolink=0x7f02052f;
        public static final int icon=0x7f020534;
        public static final int indicator_arrow=0x7f02054e;
        public static final int indicator_bg_bottom=0x7f02054f;
        public static final int indicator_bg_top=0x7f020550;
        public static final int list_divider_line=0x7f02055e;
        public static final int page_num=0x7f0205df;
        public static final int quickalpbar_pop_bg=0x7f020608;
        public static final int refresh_down_arrow=0x7f02061d;
        public static final int shadow=0x7f02065e;
        public static final int sidebar_right_shadow=0x7f020661;
        public static final int slider=0x7f020667;
        public static final int tiled_background=0x7f0206c8;
        public static final int updating=0x7f0206ef;
    }
    public static final class id {
    	public static final int afterDescendants=0x7f0c0074;
        public static final int all=0x7f0c0071;
        public static final int always=0x7f0c005e;
        public static final int alwaysScroll=0x7f0c002a;
        public static final int animation=0x7f0c0072;
        public static final   int anyRtl=0x7f0c0068;
        public static final int auto=0x7f0c005b;
        public static final int beforeDescendants=0x7f0c0075;
        public static final int blocksDescendants=0x7f0c0076;
        public static final int both=0x7f0c0035;
        public static final  int cancel=0x7f0c02a3;
        public static final int center=0x7f0c001f;
        public static final int chat_delete=0x7f0c0002;
        public static final int choice=0x7f0c004f;
        public static final int defaultPosition=0x7f0c0061;
        public static final int delete_layout = 0x7f0c054b;
        public static final int dialog_button1=0x7f0c0396;
        public static final int dialog_button2=0x7f0c0398;
        public static final int dialog_button3=0x7f0c039a;
        public static final int dialog_buttons_container=0x7f0c0395;
        public static final int dialog_content_container=0x7f0c0390;
        public static final int dialog_content_listview=0x7f0c0391;
        public static final int dialog_content_message=0x7f0c0392;
        public static final int dialog_content_message_text=0x7f0c0393;
        public static final int dialog_custom_view_container=0x7f0c0394;
        public static final int dialog_icon=0x7f0c038b;
        public static final int dialog_layout=0x7f0c0389;
        public static final int dialog_loading_message=0x7f0c038f;
        public static final int dialog_loading_progressbar = 0x7f0c038e;
        public static final int dialog_progress_container=0x7f0c038d;
        public static final int dialog_space1=0x7f0c0397;
        public static final int dialog_space2=0x7f0c0399;
        public static final int dialog_title=0x7f0c038c;
        public static final int dialog_title_container=0x7f0c038a;
        public static final int disabled=0x7f0c002b;
        public static final int dismiss=0x7f0c0050;
        public static final int docNameText=0x7f0c02a1;
        public static final int firstStrong=0x7f0c0069;
        public static final int fl_inner=0x7f0c04d9;
        public static final int flip=0x7f0c003b;
        public static final int fullscreen=0x7f0c004d;
        public static final   int gone=0x7f0c0054;
        public static final int gravity=0x7f0c006a;
        public static final int gridview=0x7f0c000e;
        public static final int hardware=0x7f0c0062;
        public static final int high=0x7f0c005c;
        public static final int horizontal=0x7f0c0055;
        public static final int ifContentScrolls=0x7f0c005f;
        public static final int inherit=0x7f0c0064;
        public static final int insideInset=0x7f0c0057;
        public static final int insideOverlay=0x7f0c0058;
        public static final int invisible=0x7f0c0031;
        public static final int item_checkbox=0x7f0c039b;
        public static final int item_delete=0x7f0c054d;
        public static final int item_function1=0x7f0c054c;
        public static final int item_text=0x7f0c0275;
        public static final int iv_background=0x7f0c039e;
        public static final int iv_icon=0x7f0c050e;
        public static final int iv_shadow=0x7f0c039f;
        public static final int layout_left_menu=0x7f0c03a4;
        public static final int layout_right_menu=0x7f0c03a6;
        public static final int left=0x7f0c0027;
        public static final int list_child_item = 0x7f0c0012;
        public static final int locale=0x7f0c0065;
        public static final int low=0x7f0c005d;
        public static final int lowerButtons=0x7f0c02a7;
        public static final int ltr=0x7f0c0066;
        public static final int manualOnly=0x7f0c0036;
        public static final int margin=0x7f0c004e;
        public static final int menu_frame=0x7f0c046c;
        public static final int multipleChoice=0x7f0c002d;
        public static final int multipleChoiceModal=0x7f0c002e;
        public static final int never=0x7f0c0060;
        public static final int no=0x7f0c006f;
        public static final int none=0x7f0c002f;
        public static final int normal=0x7f0c002c;
        public static final int outlineButton=0x7f0c02a0;
        public static final int outsideInset=0x7f0c0059;
        public static final int outsideOverlay=0x7f0c005a;
        public static final int page=0x7f0c04b7;
        public static final int pageNumber=0x7f0c02a9;
        public static final int pageSlider=0x7f0c02a8;
        public static final int ptr_id_arrow=0x7f0c04d7;
        public static final int ptr_id_header=0x7f0c04d3;
        public static final int ptr_id_header_container=0x7f0c04d2;
        public static final int ptr_id_last_updated=0x7f0c04d6;
        public static final int ptr_id_spinner=0x7f0c04d8;
        public static final int ptr_id_text=0x7f0c04d5;
        public static final int ptr_id_textwrapper=0x7f0c04d4;
        public static final int pull_to_refresh_image=0x7f0c04da;
        public static final int pull_to_refresh_progress=0x7f0c04db;
        public static final int pull_to_refresh_sub_text=0x7f0c04dd;
        public static final int pull_to_refresh_text=0x7f0c04dc;
        public static final int pullDownFromTop=0x7f0c0037;
        public static final int pullFromEnd=0x7f0c0038;
        public static final int pullFromStart=0x7f0c0039;
        public static final int pullUpFromBottom=0x7f0c003a;
        public static final int reveal=0x7f0c0051;
        public static final int rotate=0x7f0c003c;
        public static final int right=0x7f0c0028;
        public static final int rtl=0x7f0c0067;
        public static final int scrolling=0x7f0c0073;
        public static final int scrollview=0x7f0c0016;
        public static final int searchBack=0x7f0c02a5;
        public static final int searchButton=0x7f0c029f;
        public static final int searchForward=0x7f0c02a6;
        public static final int searchText=0x7f0c02a4;
        public static final int selected_view=0x7f0c0019;
        public static final int singleChoice=0x7f0c0030;
        public static final int slidingmenumain=0x7f0c055b;
        public static final int software=0x7f0c0063;
        public static final int sv_left_menu=0x7f0c03a3;
        public static final int sv_right_menu=0x7f0c03a5;
        public static final int switcher=0x7f0c029d;
        public static final int textEnd=0x7f0c006b;
        public static final int textStart=0x7f0c006c;
        
        public static final int title=0x7f0c001b;
        public static final int topBar=0x7f0c029e;
        public static final int topBar2=0x7f0c02a2;
        public static final int tv_title=0x7f0c0166;
        public static final int viewEnd=0x7f0c006d;
        public static final int viewStart=0x7f0c006e;
        
        public static final int visible=0x7f0c0032;
        
        public static final int vertical=0x7f0c0056;
        public static final int webview=0x7f0c001d;
        public static final int xlistview_footer_content=0x7f0c05c3;
        public static final int xlistview_footer_hint_textview=0x7f0c05c5;
        public static final int xlistview_footer_progressbar=0x7f0c05c4;
        public static final int xlistview_header_arrow=0x7f0c05ca;
        public static final int xlistview_header_content=0x7f0c05c6;
        public static final int xlistview_header_hint_textview=0x7f0c05c8;
        public static final int xlistview_header_progressbar=0x7f0c05cb;
        public static final int xlistview_header_text=0x7f0c05c7;
        public static final int xlistview_header_time=0x7f0c05c9;
        public static final int yes=0x7f0c0070;
        
    }
    public static final class layout {
    	public static final int buttons=0x7f030069;
        public static final int custom_dialog_layout=0x7f0300b0;
        public static final int custom_dialog_list_item=0x7f0300b1;
        public static final int custom_dialog_list_single_choice_item=0x7f0300b2;
    	public static final int main = 0x7f0300f7;
        public static final int menu_frame=0x7f030101;
        public static final  int outline_entry=0x7f030120;
        public static final int picker_entry=0x7f030135;
        public static final  int pull_to_refresh_header=0x7f030139;
        public static final int pull_to_refresh_header_horizontal=0x7f03013a;
        public static final int pull_to_refresh_header_vertical=0x7f03013b;
        public static final int residemenu=0x7f030150;
        public static final int residemenu_item=0x7f030151;
        public static final int slide_delete_list_item=0x7f030166;
        public static final int slidingmenumain=0x7f03016a;
        public static final int xlistview_footer=0x7f03018b;
        public static final int xlistview_header=0x7f03018c;
    }
    public static final class string {
    	public static final int app_name=0x7f060079;
        public static final int cancel=0x7f060000;
    	public static final int enter_password=0x7f0600c1;
        public static final int icon=0x7f0600d3;
        public static final int link_control=0x7f0600dc;
        public static final int no_media_hint=0x7f0600fb;
        public static final int no_media_warning=0x7f0600fc;
        public static final  int open_failed=0x7f060104;
        public static final int outline_title=0x7f060113;
        public static final int picker_title=0x7f06011e;
        public static final int ptr_last_updated=0x7f060120;
        
        public static final int pull_to_refresh_pull_label=0x7f060121;
        public static final  int pull_to_refresh_pullup_label=0x7f060122;
         
        public static final int pull_to_refresh_refreshing_label=0x7f060123;
        public static final int pull_to_refresh_release_label=0x7f060124;
        public static final int search_backwards=0x7f060138;
        
        public static final int search_document=0x7f060139;
        
        public static final int search_forwards=0x7f06013a;
        public static final int searching_=0x7f06013c;
        public static final int text_not_found=0x7f060158;
        public static final int xlistview_footer_hint_normal=0x7f06016b;
        public static final int xlistview_footer_hint_ready=0x7f06016c;
        public static final int xlistview_header_hint_loading=0x7f06016d;
        public static final int xlistview_header_hint_normal=0x7f06016e;
        public static final int  xlistview_header_hint_ready=0x7f06016f;
    }
    public static final class style {
    	public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080003;
        
        public static final int CustomDialog = 0x7f080005;
        public static final int CustomDialogTrans = 0x7f080006;
        public static final int Theme_NoBackground_NoTitle=0x7f08000f;
    }
    public static final class styleable {
        public static final int[] AbsListView= {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013
        };
        public static final int AbsListView_cacheColorHint=6;
        public static final int AbsListView_choiceMode=9;
        public static final int AbsListView_drawSelectorOnTop=1;
        public static final int AbsListView_fastScrollAlwaysVisible=10;
        public static final int AbsListView_fastScrollEnabled=7;
        
        public static final int AbsListView_listSelector=0;
        public static final int AbsListView_scrollingCache=3;
        public static final int AbsListView_smoothScrollbar=8;

        
        public static final int AbsListView_stackFromBottom=2;
        public static final int AbsListView_textFilterEnabled=4;
        public static final int AbsListView_transcriptMode=5;
        public static final int[] ListView= {
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029
        };
        public static final int ListView_dividerHeight=0;
        public static final int ListView_footerDividersEnabled=2;
        public static final int ListView_headerDividersEnabled=1;
        public static final int ListView_overScrollFooter=4;
        public static final int ListView_overScrollHeader=3;
        
        public static final int[] MultiColumnListView= { 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f };
        public static final int MultiColumnListView_plaColumnNumber=0;
        public static final int MultiColumnListView_plaColumnPaddingLeft=2;
        public static final int MultiColumnListView_plaColumnPaddingRight=3;
        public static final int MultiColumnListView_plaLandscapeColumnNumber=1;
        
        public static final int[] PullToRefresh= {
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
            0x7f010056, 0x7f010057, 0x7f010058
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
		public static final int PullToRefresh_ptrAnimationStyle=12;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrDrawableBottom=18;
		public static final int PullToRefresh_ptrDrawableEnd=8;
		public static final int PullToRefresh_ptrDrawableStart=7;
		public static final int PullToRefresh_ptrDrawableTop=17;
		public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int[] PullToRefreshView= {
            0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c,
            0x7f01005d
        };
        public static final int PullToRefreshView_ptrArrowMarginRight=2;
        public static final int PullToRefreshView_ptrHeight=0;
        public static final int PullToRefreshView_ptrLastUpdateTextSize=4;
        public static final int PullToRefreshView_ptrSpinnerMarginRight=1;
        public static final int PullToRefreshView_ptrTextSize=3;
        public static final int[] SlidingMenu= {
            0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065,
            0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
            0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
            0x7f01006e, 0x7f01006f
        };
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
        public static final int[] StickyListHeadersListView= {
            0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7,
            0x010100d8, 0x010100d9, 0x010100de, 0x010100e0,
            0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe,
            0x01010101, 0x01010129, 0x0101012a, 0x0101012b,
            0x01010226, 0x010102c1, 0x01010335, 0x010103a5,
            0x7f010070, 0x7f010071
        };
        public static final int StickyListHeadersListView_android_cacheColorHint=12;
        public static final int StickyListHeadersListView_android_choiceMode=15;
        public static final int StickyListHeadersListView_android_clipToPadding=8;
        public static final int StickyListHeadersListView_android_divider=13;
        public static final int StickyListHeadersListView_android_dividerHeight=14;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop=10;
        public static final int StickyListHeadersListView_android_fadingEdgeLength=7;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible=18;
        public static final int StickyListHeadersListView_android_fastScrollEnabled=16;
        public static final int StickyListHeadersListView_android_listSelector=9;
        public static final int StickyListHeadersListView_android_overScrollMode=17;
         
        public static final int StickyListHeadersListView_android_padding=1;
        public static final int StickyListHeadersListView_android_paddingBottom=5;
        public static final int StickyListHeadersListView_android_paddingLeft=2;
        public static final int StickyListHeadersListView_android_paddingRight=4;
        public static final int StickyListHeadersListView_android_paddingTop=3;
        public static final int StickyListHeadersListView_android_requiresFadingEdge=19;
        public static final int StickyListHeadersListView_android_scrollbarStyle=0;
        public static final int StickyListHeadersListView_android_scrollbars=6;
        public static final int StickyListHeadersListView_android_scrollingCache=11;
        public static final int StickyListHeadersListView_hasStickyHeaders=20;
        
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader=21;
        
        public static final int[] SwipeListView= {
            0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075,
            0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079,
            0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d
        };
        public static final int SwipeListView_swipeActionLeft=8;
        public static final int SwipeListView_swipeActionRight=9;
        public static final int SwipeListView_swipeAnimationTime=1;
        public static final int SwipeListView_swipeBackView=6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=4;
        public static final int SwipeListView_swipeDrawableChecked=10;
        public static final int SwipeListView_swipeDrawableUnchecked=11;
        public static final int SwipeListView_swipeFrontView=5;
        public static final int SwipeListView_swipeMode=7;
        public static final int SwipeListView_swipeOffsetLeft=2;
        public static final int SwipeListView_swipeOffsetRight=3;
        public static final int SwipeListView_swipeOpenOnLongPress=0;
        public static final int[] View= {
            0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091,
            0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
            0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099,
            0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d,
            0x7f01009e, 0x7f01009f, 0x7f0100a0, 0x7f0100a1,
            0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5,
            0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
            0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad,
            0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
            0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5,
            0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9,
            0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
            0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1,
            0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5,
            0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9,
            0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd,
            0x7f0100ce, 0x7f0100cf, 0x7f0100d0
        };
        public static final int View_accessibilityFocusable=66;
        public static final int View_alpha=50;
        public static final int View_clickable=36;
        public static final int View_contentDescription=47;
        public static final int View_drawingCacheQuality=40;
        public static final int View_duplicateParentState=42;
        public static final int View_fadeScrollbars=18;
        public static final int View_fadingEdge=28;
        public static final int View_fadingEdgeLength=30;
        public static final int View_filterTouchesWhenObscured=39;
        public static final int View_fitsSystemWindows=14;
        public static final int View_focusable=11;
        public static final int View_focusableInTouchMode=12;
        public static final int View_hapticFeedbackEnabled=46;
        public static final int View_id=0;
        public static final int View_importantForAccessibility=65;
        public static final int View_isScrollContainer=17;
        public static final int View_keepScreenOn=41;
        public static final int View_layerType=61;
        public static final int View_layoutDirection=62;
        public static final int View_longClickable=37;
        public static final int View_minHeight=43;
        public static final int View_minWidth=44;
        public static final int View_nextFocusDown=34;
        public static final int View_nextFocusForward=35;
        public static final int View_nextFocusLeft=31;
        public static final int View_nextFocusRight=32;
        public static final int View_nextFocusUp=33;
        public static final int View_onClick=48;
        public static final int View_overScrollMode=49;
        public static final int View_padding=4;
        public static final int View_paddingBottom=8;
        public static final int View_paddingEnd=10;
        public static final int View_paddingLeft=5;
        public static final int View_paddingRight=7;
        public static final int View_paddingStart=9;
        public static final int View_paddingTop=6;
        public static final int View_requiresFadingEdge=29;
        public static final int View_rotation=55;
        public static final int View_rotationX=56;
        public static final int View_rotationY=57;
        public static final int View_saveEnabled=38;
        public static final int View_scaleX=58;
        public static final int View_scaleY=59;
        public static final int View_scrollX=2;
        public static final int View_scrollY=3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack=26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack=27;
        public static final int View_scrollbarDefaultDelayBeforeFade=20;
        public static final int View_scrollbarFadeDuration=19;
        
        public static final int View_scrollbarSize=21;
        public static final int View_scrollbarStyle=16;
        public static final int View_scrollbarThumbHorizontal=22;
        public static final int View_scrollbarThumbVertical=23;
        public static final int View_scrollbarTrackHorizontal=24;
        public static final int View_scrollbarTrackVertical=25;
        public static final int View_scrollbars=15;
        public static final int View_soundEffectsEnabled=45;
        public static final int View_tag=1;
        public static final int View_textAlignment=64;
        public static final int View_textDirection=63;
        public static final int View_transformPivotX=53;
        public static final int View_transformPivotY=54;
        public static final int View_translationX=51;
        public static final int View_translationY=52;
        public static final int View_verticalScrollbarPosition=60;
        public static final int View_visibility=13;
        public static final int[] ViewGroup= {
            0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4,
            0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8,
            0x7f0100d9, 0x7f0100da
        };
        public static final int ViewGroup_addStatesFromChildren=7;
        public static final int ViewGroup_alwaysDrawnWithCache=6;
        public static final int ViewGroup_animateLayoutChanges=0;
        public static final int ViewGroup_animationCache=4;
        public static final int ViewGroup_clipChildren=1;
        public static final int ViewGroup_clipToPadding=2;
        public static final int ViewGroup_descendantFocusability=8;
        public static final int ViewGroup_layoutAnimation=3;
        public static final int ViewGroup_persistentDrawingCache=5;
        public static final int ViewGroup_splitMotionEvents=9;
    }
}
