package com.ralsarex.mobile72.studywithme;

public final class R {
    public static final class styleable {

        public static final int[] AbsListView = {
                2130771977, 2130771978,
                2130771979, 2130771980,
                2130771981, 2130771982,
                2130771983, 2130771984,
                2130771985, 2130771986,
                2130771987 };
        @SuppressWarnings("unused")
        public static final int AbsListView_listSelector = 0;
        @SuppressWarnings("unused")
        public static final int AbsListView_drawSelectorOnTop = 1;
        @SuppressWarnings("unused")
        public static final int AbsListView_stackFromBottom = 2;
        @SuppressWarnings("unused")
        public static final int AbsListView_scrollingCache = 3;
        @SuppressWarnings("unused")
        public static final int AbsListView_textFilterEnabled = 4;
        @SuppressWarnings("unused")
        public static final int AbsListView_transcriptMode = 5;
        @SuppressWarnings("unused")
        public static final int AbsListView_cacheColorHint = 6;
        @SuppressWarnings("unused")
        public static final int AbsListView_fastScrollEnabled = 7;
        @SuppressWarnings("unused")
        public static final int AbsListView_smoothScrollbar = 8;
        @SuppressWarnings("unused")
        public static final int AbsListView_choiceMode = 9;
        @SuppressWarnings("unused")
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int[] AbsSpinner = {
                2130771970
        };
        @SuppressWarnings("unused")
        public static final int AbsSpinner_entries = 0;
        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation, android.R.attr.background, 2130771969,
                2130771975, 2130771988, 2130771989,
                2130771990, 2130771991, 2130771992
        };
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_android_orientation = 0;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_android_background = 1;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_centered = 2;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_strokeWidth = 3;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_fillColor = 4;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_pageColor = 5;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_radius = 6;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_snap = 7;
        @SuppressWarnings("unused")
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] CustomIndicator = {
                2130771993, 2130771994, 2130771995
        };
        @SuppressWarnings("unused")
        public static final int CustomIndicator_textStyle = 0;
        @SuppressWarnings("unused")
        public static final int CustomIndicator_imgSize = 1;
        @SuppressWarnings("unused")
        public static final int CustomIndicator_imgPadding = 2;
        public static final int[] Emojicon = {
                2130771996, 2130771997,
                2130771998, 2130771999
        };
        @SuppressWarnings("unused")
        public static final int Emojicon_emojiconSize = 0;
        @SuppressWarnings("unused")
        public static final int Emojicon_emojiconTextStart = 1;
        @SuppressWarnings("unused")
        public static final int Emojicon_emojiconTextLength = 2;
        @SuppressWarnings("unused")
        public static final int Emojicon_emojiconUseSystemDefault = 3;
        public static final int[] Gallery = {
                2130771972, 2130772000,
                2130772001, 2130772002
        };
        @SuppressWarnings("unused")
        public static final int Gallery_gravity = 0;
        @SuppressWarnings("unused")
        public static final int Gallery_animationDuration = 1;
        @SuppressWarnings("unused")
        public static final int Gallery_spacing = 2;
        @SuppressWarnings("unused")
        public static final int Gallery_unselectedAlpha = 3;
        public static final int[] LinePageIndicator = {
                android.R.attr.background, 2130771969,
                2130771974, 2130771975,
                2130771976, 2130772003, 2130772004
        };
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_android_background = 0;
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_centered = 1;
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_selectedColor = 2;
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_strokeWidth = 3;
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_unselectedColor = 4;
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_lineWidth = 5;
        @SuppressWarnings("unused")
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int[] ListView = {
                2130772005,
                2130772006, 2130772007,
                2130772008, 2130772009
        };
        @SuppressWarnings("unused")
        public static final int ListView_dividerHeight = 0;
        @SuppressWarnings("unused")
        public static final int ListView_headerDividersEnabled = 1;
        @SuppressWarnings("unused")
        public static final int ListView_footerDividersEnabled = 2;
        @SuppressWarnings("unused")
        public static final int ListView_overScrollHeader = 3;
        @SuppressWarnings("unused")
        public static final int ListView_overScrollFooter = 4;
        public static final int[] MaskImage = {
                2130772010, 2130772011
        };
        @SuppressWarnings("unused")
        public static final int MaskImage_image = 0;
        @SuppressWarnings("unused")
        public static final int MaskImage_mask = 1;
        public static final int[] MultiColumnListView = {
                2130772012, 2130772013,
                2130772014, 2130772015
        };
        @SuppressWarnings("unused")
        public static final int MultiColumnListView_plaColumnNumber = 0;
        @SuppressWarnings("unused")
        public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;
        @SuppressWarnings("unused")
        public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
        @SuppressWarnings("unused")
        public static final int MultiColumnListView_plaColumnPaddingRight = 3;
        public static final int[] PagerIndicator = {
                2130772016, 2130772017, 2130772018, 2130772019,
                2130772020, 2130772021,
                2130772022, 2130772023, 2130772024, 2130772025,
                2130772026, 2130772027, 2130772028, 2130772029,
                2130772030, 2130772031, 2130772032, 2130772033,
                2130772034, 2130772035, 2130772036, 2130772037
        };
        @SuppressWarnings("unused")
        public static final int PagerIndicator_visibilitys = 0;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_shape = 1;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_color = 3;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_color = 2;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_drawable = 4;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_drawable = 5;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_width = 6;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_height = 7;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_width = 8;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_height = 9;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_padding_left = 10;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_padding_right = 11;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_padding_top = 12;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_padding_bottom = 13;

        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_padding_left = 14;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_padding_right = 15;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_padding_top = 16;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_selected_padding_bottom = 17;

        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_padding_left = 18;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_padding_right = 19;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_padding_top = 20;
        @SuppressWarnings("unused")
        public static final int PagerIndicator_unselected_padding_bottom = 21;

        public static final int[] PullToRefresh = {
                2130772038,
                2130772039, 2130772040,
                2130772041, 2130772042,
                2130772043, 2130772044,
                2130772045, 2130772046,
                2130772047, 2130772048,
                2130772049, 2130772050,
                2130772051,
                2130772052,
                2130772053,
                2130772054, 2130772055,
                2130772056
        };
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrMode = 4;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrShowIndicator = 5;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrDrawable = 6;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrDrawableStart = 7;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrOverScroll = 9;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrDrawableTop = 17;
        @SuppressWarnings("unused")
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int[] PullToRefreshView = {
                2130772057, 2130772058,
                2130772059, 2130772060,
                2130772061
        };
        @SuppressWarnings("unused")
        public static final int PullToRefreshView_ptrHeight = 0;
        @SuppressWarnings("unused")
        public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
        @SuppressWarnings("unused")
        public static final int PullToRefreshView_ptrArrowMarginRight = 2;
        @SuppressWarnings("unused")
        public static final int PullToRefreshView_ptrTextSize = 3;
        @SuppressWarnings("unused")
        public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
        public static final int[] SliderLayout = {
                2130772062, 2130772063,
                2130772064, 2130772065
        };
        @SuppressWarnings("unused")
        public static final int SliderLayout_indicator_visibility = 0;
        @SuppressWarnings("unused")
        public static final int SliderLayout_auto_cycle = 1;
        @SuppressWarnings("unused")
        public static final int SliderLayout_pager_animation = 2;
        @SuppressWarnings("unused")
        public static final int SliderLayout_pager_animation_span = 3;
        public static final int[] SlidingMenu = {
                2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071,
                2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079
        };
        @SuppressWarnings("unused")
        public static final int SlidingMenu_mode = 0;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_viewAbove = 1;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_viewBehind = 2;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_behindWidth = 4;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_behindOffset = 3;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_behindScrollScale = 5;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_touchModeAbove = 6;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_touchModeBehind = 7;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_shadowDrawable = 8;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_shadowWidth = 9;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_fadeEnabled = 10;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_fadeDegree = 11;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_selectorEnabled = 12;
        @SuppressWarnings("unused")
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int[] StickyListHeadersListView = {
            android.R.attr.scrollbarStyle, android.R.attr.padding,
            android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom,
            android.R.attr.scrollbars, android.R.attr.fadingEdgeLength,
            android.R.attr.clipToPadding, android.R.attr.listSelector,
            android.R.attr.drawSelectorOnTop, android.R.attr.scrollingCache,
            android.R.attr.cacheColorHint,
            android.R.attr.divider, android.R.attr.dividerHeight,
            android.R.attr.choiceMode, android.R.attr.fastScrollEnabled,
            android.R.attr.overScrollMode,
            android.R.attr.fastScrollAlwaysVisible, android.R.attr.requiresFadingEdge,
            2130772080, 2130772081
        };
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0x00000000;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_padding = 0x00000001;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_paddingLeft = 0x00000002;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_paddingTop = 0x00000003;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_paddingRight = 0x00000004;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_paddingBottom = 0x00000005;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_scrollbars = 0x00000006;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 0x00000007;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_clipToPadding = 0x00000008;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_listSelector = 0x00000009;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 0x0000000a;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_scrollingCache = 0x0000000b;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_cacheColorHint = 0x0000000c;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_divider = 0x0000000d;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_dividerHeight = 0x0000000e;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_choiceMode = 0x0000000f;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 0x00000010;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_overScrollMode = 0x00000011;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 0x00000012;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 0x00000013;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_hasStickyHeaders = 0x00000014;
        @SuppressWarnings("unused")
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 0x00000015;
        public static final int[] SwipeListView = {
                2130772082, 2130772083, 2130772084, 2130772085,
                2130772086, 2130772087, 2130772088, 2130772089,
                2130772090, 2130772091, 2130772092, 2130772093
        };
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeAnimationTime = 1;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeOffsetLeft = 2;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeOffsetRight = 3;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeFrontView = 5;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeBackView = 6;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeMode = 7;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeActionLeft = 8;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeActionRight = 9;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeDrawableChecked = 10;
        @SuppressWarnings("unused")
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int[] Themes = {
                2130772094, 2130772095
        };
        @SuppressWarnings("unused")
        public static final int Themes_SliderStyle = 0;
        @SuppressWarnings("unused")
        public static final int Themes_PagerIndicatorStyle = 1;
        public static final int[] TitlePageIndicator = {
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.background,
                2130771974,
                2130772096,
                2130772097,
                2130772098,
                2130772099,
                2130772100,
                2130772101,
                2130772102,
                2130772103,
                2130772104,
                2130772105,
                2130772106,
        };
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_android_textSize = 0;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_android_textColor = 1;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_android_background = 2;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_selectedColor = 3;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_clipPadding = 4;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_footerColor = 5;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_footerLineHeight = 6;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_footerPadding = 10;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_linePosition = 11;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_selectedBold = 12;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_titlePadding = 13;
        @SuppressWarnings("unused")
        public static final int TitlePageIndicator_topPadding = 14;
        public static final int[] UnderlinePageIndicator = {
                android.R.attr.background, 2130771974,
                2130772107, 2130772108, 2130772109
        };
        @SuppressWarnings("unused")
        public static final int UnderlinePageIndicator_android_background = 0;
        @SuppressWarnings("unused")
        public static final int UnderlinePageIndicator_selectedColor = 1;
        @SuppressWarnings("unused")
        public static final int UnderlinePageIndicator_fades = 2;
        @SuppressWarnings("unused")
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        @SuppressWarnings("unused")
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int[] View = {
                2130772110, 2130772111,
                2130772112, 2130772113,
                2130772114, 2130772115,
                2130772116, 2130772117,
                2130772118, 2130772119,
                2130772120, 2130772121,
                2130772122, 2130772123,
                2130772124, 2130772125,
                2130772126, 2130772127,
                2130772128, 2130772129,
                2130772130, 2130772131,
                2130772132, 2130772133,
                2130772134, 2130772135,
                2130772136, 2130772137,
                2130772138, 2130772139,
                2130772140, 2130772141,
                2130772142, 2130772143,
                2130772144, 2130772145,
                2130772146, 2130772147,
                2130772148, 2130772149,
                2130772150, 2130772151,
                2130772152, 2130772153,
                2130772154, 2130772155,
                2130772156, 2130772157,
                2130772158, 2130772159,
                2130772160, 2130772161,
                2130772162, 2130772163,
                2130772164, 2130772165,
                2130772166, 2130772167,
                2130772168, 2130772169,
                2130772170, 2130772171,
                2130772172, 2130772173,
                2130772174, 2130772175,
                2130772176
        };
        @SuppressWarnings("unused")
        public static final int View_id = 0;
        @SuppressWarnings("unused")
        public static final int View_tag = 1;
        @SuppressWarnings("unused")
        public static final int View_scrollX = 2;
        @SuppressWarnings("unused")
        public static final int View_scrollY = 3;
        @SuppressWarnings("unused")
        public static final int View_padding = 4;
        @SuppressWarnings("unused")
        public static final int View_paddingLeft = 5;
        @SuppressWarnings("unused")
        public static final int View_paddingTop = 6;
        @SuppressWarnings("unused")
        public static final int View_paddingRight = 7;
        @SuppressWarnings("unused")
        public static final int View_paddingBottom = 8;
        @SuppressWarnings("unused")
        public static final int View_paddingStart = 9;
        @SuppressWarnings("unused")
        public static final int View_paddingEnd = 10;
        @SuppressWarnings("unused")
        public static final int View_focusable = 11;
        @SuppressWarnings("unused")
        public static final int View_focusableInTouchMode = 12;
        @SuppressWarnings("unused")
        public static final int View_visibility = 13;
        @SuppressWarnings("unused")
        public static final int View_fitsSystemWindows = 14;
        @SuppressWarnings("unused")
        public static final int View_scrollbars = 15;
        @SuppressWarnings("unused")
        public static final int View_scrollbarStyle = 16;
        @SuppressWarnings("unused")
        public static final int View_isScrollContainer = 17;
        @SuppressWarnings("unused")
        public static final int View_fadeScrollbars = 18;
        @SuppressWarnings("unused")
        public static final int View_scrollbarFadeDuration = 19;
        @SuppressWarnings("unused")
        public static final int View_scrollbarDefaultDelayBeforeFade = 20;
        @SuppressWarnings("unused")
        public static final int View_scrollbarSize = 21;
        @SuppressWarnings("unused")
        public static final int View_scrollbarThumbHorizontal = 22;
        @SuppressWarnings("unused")
        public static final int View_scrollbarThumbVertical = 23;
        @SuppressWarnings("unused")
        public static final int View_scrollbarTrackHorizontal = 24;
        @SuppressWarnings("unused")
        public static final int View_scrollbarTrackVertical = 25;
        @SuppressWarnings("unused")
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
        @SuppressWarnings("unused")
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
        @SuppressWarnings("unused")
        public static final int View_fadingEdge = 28;
        @SuppressWarnings("unused")
        public static final int View_requiresFadingEdge = 29;
        @SuppressWarnings("unused")
        public static final int View_fadingEdgeLength = 30;
        @SuppressWarnings("unused")
        public static final int View_nextFocusLeft = 31;
        @SuppressWarnings("unused")
        public static final int View_nextFocusRight = 32;
        @SuppressWarnings("unused")
        public static final int View_nextFocusUp = 33;
        @SuppressWarnings("unused")
        public static final int View_nextFocusDown = 34;
        @SuppressWarnings("unused")
        public static final int View_nextFocusForward = 35;
        @SuppressWarnings("unused")
        public static final int View_clickable = 36;
        @SuppressWarnings("unused")
        public static final int View_longClickable = 37;
        @SuppressWarnings("unused")
        public static final int View_saveEnabled = 38;
        @SuppressWarnings("unused")
        public static final int View_filterTouchesWhenObscured = 39;
        @SuppressWarnings("unused")
        public static final int View_drawingCacheQuality = 40;
        @SuppressWarnings("unused")
        public static final int View_keepScreenOn = 41;
        @SuppressWarnings("unused")
        public static final int View_duplicateParentState = 42;
        @SuppressWarnings("unused")
        public static final int View_minHeight = 43;
        @SuppressWarnings("unused")
        public static final int View_minWidth = 44;
        @SuppressWarnings("unused")
        public static final int View_soundEffectsEnabled = 45;
        @SuppressWarnings("unused")
        public static final int View_hapticFeedbackEnabled = 46;
        @SuppressWarnings("unused")
        public static final int View_contentDescription = 47;
        @SuppressWarnings("unused")
        public static final int View_onClick = 48;
        @SuppressWarnings("unused")
        public static final int View_overScrollMode = 49;
        @SuppressWarnings("unused")
        public static final int View_alpha = 50;
        @SuppressWarnings("unused")
        public static final int View_translationX = 51;
        @SuppressWarnings("unused")
        public static final int View_translationY = 52;
        @SuppressWarnings("unused")
        public static final int View_transformPivotX = 53;
        @SuppressWarnings("unused")
        public static final int View_transformPivotY = 54;
        @SuppressWarnings("unused")
        public static final int View_rotation = 55;
        @SuppressWarnings("unused")
        public static final int View_rotationX = 56;
        @SuppressWarnings("unused")
        public static final int View_rotationY = 57;
        @SuppressWarnings("unused")
        public static final int View_scaleX = 58;
        @SuppressWarnings("unused")
        public static final int View_scaleY = 59;
        @SuppressWarnings("unused")
        public static final int View_verticalScrollbarPosition = 60;
        @SuppressWarnings("unused")
        public static final int View_layerType = 61;
        @SuppressWarnings("unused")
        public static final int View_layoutDirection = 62;
        @SuppressWarnings("unused")
        public static final int View_textDirection = 63;
        @SuppressWarnings("unused")
        public static final int View_textAlignment = 64;
        @SuppressWarnings("unused")
        public static final int View_importantForAccessibility = 65;
        @SuppressWarnings("unused")
        public static final int View_accessibilityFocusable = 66;

        public static final int[] ViewGroup = {
                2130772177, 2130772178,
                2130772179, 2130772180,
                2130772181, 2130772182,
                2130772183, 2130772184,
                2130772185, 2130772186
        };
        @SuppressWarnings("unused")
        public static final int ViewGroup_animateLayoutChanges = 0;
        @SuppressWarnings("unused")
        public static final int ViewGroup_clipChildren = 1;
        @SuppressWarnings("unused")
        public static final int ViewGroup_clipToPadding = 2;
        @SuppressWarnings("unused")
        public static final int ViewGroup_layoutAnimation = 3;
        @SuppressWarnings("unused")
        public static final int ViewGroup_animationCache = 4;
        @SuppressWarnings("unused")
        public static final int ViewGroup_persistentDrawingCache = 5;
        @SuppressWarnings("unused")
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        @SuppressWarnings("unused")
        public static final int ViewGroup_addStatesFromChildren = 7;
        @SuppressWarnings("unused")
        public static final int ViewGroup_descendantFocusability = 8;
        @SuppressWarnings("unused")
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int[] ViewPagerIndicator = {
                2130772187,
                2130772188,
                2130772189,
                2130772190,
                2130772191,
                2130772192
        };
        @SuppressWarnings("unused")
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        @SuppressWarnings("unused")
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        @SuppressWarnings("unused")
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        @SuppressWarnings("unused")
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        @SuppressWarnings("unused")
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        @SuppressWarnings("unused")
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }
}
