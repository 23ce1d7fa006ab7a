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
    public static final class style {
        public static final int AnimBottom = 0x7f080001;
        public static final int AnimationFade = 0x7f080002;
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080003;
        public static final int CustomCheckboxTheme = 0x7f080004;
        public static final int CustomDialog = 0x7f080005;
        public static final int CustomDialogTrans = 0x7f080006;
        public static final int Dialog = 0x7f080007;
        public static final int DialogStyle = 0x7f080008;
        public static final int LoginInputField = 0x7f080009;
        public static final int MyCheckBox = 0x7f08000a;
        public static final int MyCheckBox1 = 0x7f08000b;
        public static final int MyDialogStyle = 0x7f08000c;
        public static final int MyDialogStyleBottom = 0x7f08000d;
        public static final int SetArrowStyle = 0x7f08000e;
        public static final int Theme_NoBackground_NoTitle = 0x7f08000f;
        public static final int TitleNameStyle = 0x7f080010;
        public static final int address_avatar = 0x7f080011;
        public static final int chat_avatar = 0x7f080012;
        public static final int common_button = 0x7f080013;
        public static final int common_button_white = 0x7f080014;
        public static final int container_divider_common = 0x7f080015;
        public static final int customPhotoDialog = 0x7f080016;
        public static final int home_avatar = 0x7f080017;
        public static final int home_avatar1 = 0x7f080018;
        public static final int jyzx_tab = 0x7f080019;
        public static final int question_detail_tab = 0x7f08001a;
        public static final int question_detail_tab_text = 0x7f08001b;
        public static final int register_xiaoxuntong_detail_text_left = 0x7f08001c;
        public static final int register_xiaoxuntong_detail_text_right = 0x7f08001d;
        public static final int resource_btn_category = 0x7f08001e;
        public static final int resource_btn_category_micro = 0x7f08001f;
        public static final int sliding_menu_item_ic = 0x7f080020;
        public static final int sliding_menu_item_txt = 0x7f080021;
        public static final int tab_top_text_normal = 0x7f080022;
        public static final int testresult_count = 0x7f080023;
        public static final int testresult_label = 0x7f080024;
        public static final int testresult_label_right = 0x7f080025;
        public static final int video_grid_creator = 0x7f080026;
        public static final int video_grid_img = 0x7f080027;
        public static final int video_grid_title = 0x7f080028;
        public static final int zxzy_tab = 0x7f080029;
    }
    public static final class string {
        public static final int account_register = 0x7f060072;
        public static final int action_settings = 0x7f060073;
        public static final int actived_card = 0x7f060074;
        public static final int activing_card = 0x7f060075;
        public static final int add = 0x7f060076;
        public static final int addfriend = 0x7f060077;
        public static final int always_finish_tip = 0x7f060078;
        public static final int app_name = 0x7f060079;
        public static final int app_weblsit = 0x7f06007a;
        public static final int application = 0x7f06007b;
        public static final int application_detail = 0x7f06007c;
        public static final int application_details = 0x7f06007d;
        public static final int area = 0x7f06007e;
        public static final int askquestion_age = 0x7f06007f;
        public static final int askquestion_agree = 0x7f060080;
        public static final int askquestion_all = 0x7f060081;
        public static final int askquestion_answer = 0x7f060082;
        public static final int askquestion_ask = 0x7f060083;
        public static final int askquestion_online = 0x7f060084;
        public static final int at_hint = 0x7f060085;
        public static final int audio = 0x7f060086;
        public static final int auth = 0x7f060087;
        public static final int be_friend = 0x7f060088;
        public static final int cancel = 0x7f060000;
        public static final int card_activ = 0x7f060089;
        public static final int card_activ_time = 0x7f06008a;
        public static final int card_num = 0x7f06008b;
        public static final int card_pwd = 0x7f06008c;
        public static final int card_va = 0x7f06008d;
        public static final int chat_contact = 0x7f06008e;
        public static final int chat_contact_group = 0x7f06008f;
        public static final int chat_hislist = 0x7f060090;
        public static final int chat_vodio_dialog_down = 0x7f060091;
        public static final int chat_vodio_dialog_up = 0x7f060092;
        public static final int child_name = 0x7f060093;
        public static final int choosePhoto = 0x7f060094;
        public static final int choose_photo = 0x7f060095;
        public static final int city = 0x7f060096;
        public static final int classinfo = 0x7f060097;
        public static final int click_to_refresh = 0x7f060098;
        public static final int cls_code = 0x7f060099;
        public static final int cls_del_chat_history = 0x7f06009a;
        public static final int cls_del_msg = 0x7f06009b;
        public static final int cls_infos = 0x7f06009c;
        public static final int cls_member = 0x7f06009d;
        public static final int cls_no_code_url = 0x7f06009e;
        public static final int cls_ontop = 0x7f06009f;
        public static final int cls_send_msg = 0x7f0600a0;
        public static final int cls_set_receive_and_remind = 0x7f0600a1;
        public static final int cls_set_receive_no_remind = 0x7f0600a2;
        public static final int cls_set_shield = 0x7f0600a3;
        public static final int cls_seting = 0x7f0600a4;
        public static final int comment_in_list_hint = 0x7f0600a5;
        public static final int common_title_txt = 0x7f0600a6;
        public static final int common_title_txt1 = 0x7f0600a7;
        public static final int common_title_txt2 = 0x7f0600a8;
        public static final int complete = 0x7f0600a9;
        public static final int confirm = 0x7f0600aa;
        public static final int delete = 0x7f0600ab;
        public static final int dialog_Album_setcover = 0x7f0600ac;
        public static final int dialog_Resource_share = 0x7f0600ad;
        public static final int dialog_Resource_share_cancel = 0x7f0600ae;
        public static final int dialog_ask_delimg = 0x7f0600af;
        public static final int dialog_chat_contect = 0x7f0600b0;
        public static final int dialog_chat_messagelist = 0x7f0600b1;
        public static final int dialog_class_diary = 0x7f0600b2;
        public static final int dialog_homework_back = 0x7f0600b3;
        public static final int dialog_homework_delete = 0x7f0600b4;
        public static final int dialog_homework_submint = 0x7f0600b5;
        public static final int dialog_loading = 0x7f0600b6;
        public static final int dialog_main_loginout = 0x7f0600b7;
        public static final int dialog_notice_back_save = 0x7f0600b8;
        public static final int dialog_notice_delcaogao = 0x7f0600b9;
        public static final int dialog_notice_delvoice = 0x7f0600ba;
        public static final int dialog_notice_error_save = 0x7f0600bb;
        public static final int dialog_per_album = 0x7f0600bc;
        public static final int dialog_per_dynamic = 0x7f0600bd;
        public static final int dialog_set_yijian = 0x7f0600be;
        public static final int district = 0x7f0600bf;
        public static final int dynamic_list_title = 0x7f0600c0;
        public static final int enter_password = 0x7f0600c1;
        public static final int enter_zone = 0x7f0600c2;
        public static final int expired = 0x7f0600c3;
        public static final int expland_text = 0x7f0600c4;
        public static final int fast_reg = 0x7f0600c5;
        public static final int finish = 0x7f060001;
        public static final int forget_pwd = 0x7f0600c6;
        public static final int friend = 0x7f0600c7;
        public static final int get_code = 0x7f0600c8;
        public static final int grade = 0x7f0600c9;
        public static final int group_talk = 0x7f0600ca;
        public static final int has_add = 0x7f0600cb;
        public static final int hello_world = 0x7f0600cc;
        public static final int hint_account = 0x7f0600cd;
        public static final int hint_pwd = 0x7f0600ce;
        public static final int hint_search_key = 0x7f0600cf;
        public static final int hint_xxt_account = 0x7f0600d0;
        public static final int hit_again_to_exit = 0x7f0600d1;
        public static final int home_school = 0x7f0600d2;
        public static final int icon = 0x7f0600d3;
        public static final int identifying_code = 0x7f0600d4;
        public static final int input_member = 0x7f0600d5;
        public static final int instapager_login_html = 0x7f0600d6;
        public static final int joinclass = 0x7f0600d7;
        public static final int joinclassinfo = 0x7f0600d8;
        public static final int jslt = 0x7f0600d9;
        public static final int jslt_empty = 0x7f0600da;
        public static final int jyzx = 0x7f0600db;
        public static final int link_control = 0x7f0600dc;
        public static final int list_friends = 0x7f060002;
        public static final int login = 0x7f0600dd;
        public static final int login_tip_content = 0x7f0600de;
        public static final int login_tip_title = 0x7f0600df;
        public static final int manual_input = 0x7f0600e0;
        public static final int mc_classify = 0x7f0600e1;
        public static final int mc_his = 0x7f0600e2;
        public static final int mc_recommend = 0x7f0600e3;
        public static final int meeting_voice = 0x7f0600e4;
        public static final int menu_askandanswer = 0x7f0600e5;
        public static final int menu_chat = 0x7f0600e6;
        public static final int menu_classspace = 0x7f0600e7;
        public static final int menu_home = 0x7f0600e8;
        public static final int menu_homepanter_friends = 0x7f0600e9;
        public static final int menu_interface = 0x7f0600ea;
        public static final int menu_logout = 0x7f0600eb;
        public static final int menu_microclass = 0x7f0600ec;
        public static final int menu_onlinehomework = 0x7f0600ed;
        public static final int menu_personalspace = 0x7f0600ee;
        public static final int menu_resource = 0x7f0600ef;
        public static final int menu_setting = 0x7f0600f0;
        public static final int menu_studyrecord = 0x7f0600f1;
        public static final int message = 0x7f0600f2;
        public static final int message_ticker_format = 0x7f0600f3;
        public static final int micro_class = 0x7f0600f4;
        public static final int multi_share = 0x7f060003;
        public static final int myclass = 0x7f0600f5;
        public static final int name = 0x7f0600f6;
        public static final int network_not_avaiable = 0x7f0600f7;
        public static final int new_friend = 0x7f0600f8;
        public static final int next = 0x7f0600f9;
        public static final int no_add = 0x7f0600fa;
        public static final int no_media_hint = 0x7f0600fb;
        public static final int no_media_warning = 0x7f0600fc;
        public static final int no_pay = 0x7f0600fd;
        public static final int notice = 0x7f0600fe;
        public static final int notlogin = 0x7f0600ff;
        public static final int null_serch = 0x7f060100;
        public static final int number = 0x7f060101;
        public static final int onlinehomework = 0x7f060102;
        public static final int onloading = 0x7f060103;
        public static final int open_failed = 0x7f060104;
        public static final int order = 0x7f060105;
        public static final int order_done = 0x7f060106;
        public static final int order_expired = 0x7f060107;
        public static final int order_failed = 0x7f060108;
        public static final int order_failed_tip = 0x7f060109;
        public static final int order_nopay = 0x7f06010a;
        public static final int order_paid = 0x7f06010b;
        public static final int order_pay_failed = 0x7f06010c;
        public static final int order_paying = 0x7f06010d;
        public static final int order_processing = 0x7f06010e;
        public static final int order_processing_tip = 0x7f06010f;
        public static final int order_unsubscribe_failed = 0x7f060110;
        public static final int order_unsubscribed = 0x7f060111;
        public static final int order_unsubscribing = 0x7f060112;
        public static final int outline_title = 0x7f060113;
        public static final int paid = 0x7f060114;
        public static final int parent = 0x7f060115;
        public static final int password = 0x7f060116;
        public static final int phone_number = 0x7f060117;
        public static final int photo = 0x7f060118;
        public static final int photo_album = 0x7f060119;
        public static final int photo_cancel = 0x7f06011a;
        public static final int photo_choose = 0x7f06011b;
        public static final int photo_take = 0x7f06011c;
        public static final int pic = 0x7f06011d;
        public static final int picker_title = 0x7f06011e;
        public static final int province = 0x7f06011f;
        public static final int ptr_last_updated = 0x7f060120;
        public static final int pull_to_refresh = 0x7f060004;
        public static final int pull_to_refresh_pull_label = 0x7f060121;
        public static final int pull_to_refresh_pullup_label = 0x7f060122;
        public static final int pull_to_refresh_refreshing_label = 0x7f060123;
        public static final int pull_to_refresh_release_label = 0x7f060124;
        public static final int pull_up_see_more_comment = 0x7f060125;
        public static final int push_up_see_more_comment = 0x7f060126;
        public static final int question_next = 0x7f060127;
        public static final int question_pre = 0x7f060128;
        public static final int questiondiscuss = 0x7f060129;
        public static final int read_agree = 0x7f06012a;
        public static final int refreshing = 0x7f060005;
        public static final int release_to_refresh = 0x7f060006;
        public static final int save_pic = 0x7f06012b;
        public static final int save_pic_failed = 0x7f06012c;
        public static final int save_pic_sucess = 0x7f06012d;
        public static final int scan = 0x7f06012e;
        public static final int scan_hint = 0x7f06012f;
        public static final int scan_input = 0x7f060130;
        public static final int scan_text = 0x7f060131;
        public static final int scan_text2 = 0x7f060132;
        public static final int scan_text3 = 0x7f060133;
        public static final int school = 0x7f060134;
        public static final int school_paper = 0x7f060135;
        public static final int sd_card_unavaiable = 0x7f060136;
        public static final int search = 0x7f060137;
        public static final int search_backwards = 0x7f060138;
        public static final int search_document = 0x7f060139;
        public static final int search_forwards = 0x7f06013a;
        public static final int search_number_add_friend = 0x7f06013b;
        public static final int searching_ = 0x7f06013c;
        public static final int select_a_friend = 0x7f060007;
        public static final int select_one_plat_at_least = 0x7f060008;
        public static final int server_error = 0x7f06013d;
        public static final int shake2share = 0x7f060009;
        public static final int share = 0x7f06000a;
        public static final int share_canceled = 0x7f06000b;
        public static final int share_completed = 0x7f06000c;
        public static final int share_content_null = 0x7f06013e;
        public static final int share_failed = 0x7f06000d;
        public static final int share_to = 0x7f06000e;
        public static final int sharing = 0x7f06000f;
        public static final int show_password = 0x7f06013f;
        public static final int ssdk_alipay = 0x7f060010;
        public static final int ssdk_alipay_client_inavailable = 0x7f060011;
        public static final int ssdk_baidutieba = 0x7f060140;
        public static final int ssdk_baidutieba_client_inavailable = 0x7f060141;
        public static final int ssdk_bluetooth = 0x7f060012;
        public static final int ssdk_douban = 0x7f060013;
        public static final int ssdk_dropbox = 0x7f060014;
        public static final int ssdk_email = 0x7f060015;
        public static final int ssdk_evernote = 0x7f060016;
        public static final int ssdk_facebook = 0x7f060017;
        public static final int ssdk_facebookmessenger = 0x7f060018;
        public static final int ssdk_facebookmessenger_client_inavailable = 0x7f060019;
        public static final int ssdk_flickr = 0x7f06001a;
        public static final int ssdk_foursquare = 0x7f06001b;
        public static final int ssdk_google_plus_client_inavailable = 0x7f06001c;
        public static final int ssdk_googleplus = 0x7f06001d;
        public static final int ssdk_instagram = 0x7f06001e;
        public static final int ssdk_instagram_client_inavailable = 0x7f06001f;
        public static final int ssdk_instapager_email_or_password_incorrect = 0x7f060020;
        public static final int ssdk_instapager_login_html = 0x7f060142;
        public static final int ssdk_instapaper = 0x7f060021;
        public static final int ssdk_instapaper_email = 0x7f060022;
        public static final int ssdk_instapaper_login = 0x7f060023;
        public static final int ssdk_instapaper_logining = 0x7f060024;
        public static final int ssdk_instapaper_pwd = 0x7f060025;
        public static final int ssdk_kaixin = 0x7f060026;
        public static final int ssdk_kakaostory = 0x7f060027;
        public static final int ssdk_kakaostory_client_inavailable = 0x7f060028;
        public static final int ssdk_kakaotalk = 0x7f060029;
        public static final int ssdk_kakaotalk_client_inavailable = 0x7f06002a;
        public static final int ssdk_laiwang = 0x7f06002b;
        public static final int ssdk_laiwang_client_inavailable = 0x7f06002c;
        public static final int ssdk_laiwangmoments = 0x7f06002d;
        public static final int ssdk_line = 0x7f06002e;
        public static final int ssdk_line_client_inavailable = 0x7f06002f;
        public static final int ssdk_linkedin = 0x7f060030;
        public static final int ssdk_mingdao = 0x7f060031;
        public static final int ssdk_mingdao_share_content = 0x7f060032;
        public static final int ssdk_neteasemicroblog = 0x7f060033;
        public static final int ssdk_oks_cancel = 0x7f060034;
        public static final int ssdk_oks_confirm = 0x7f060035;
        public static final int ssdk_oks_contacts = 0x7f060036;
        public static final int ssdk_oks_multi_share = 0x7f060037;
        public static final int ssdk_oks_pull_to_refresh = 0x7f060038;
        public static final int ssdk_oks_refreshing = 0x7f060039;
        public static final int ssdk_oks_release_to_refresh = 0x7f06003a;
        public static final int ssdk_oks_share = 0x7f06003b;
        public static final int ssdk_oks_share_canceled = 0x7f06003c;
        public static final int ssdk_oks_share_completed = 0x7f06003d;
        public static final int ssdk_oks_share_failed = 0x7f06003e;
        public static final int ssdk_oks_sharing = 0x7f06003f;
        public static final int ssdk_pinterest = 0x7f060040;
        public static final int ssdk_pinterest_client_inavailable = 0x7f060041;
        public static final int ssdk_pocket = 0x7f060042;
        public static final int ssdk_qq = 0x7f060043;
        public static final int ssdk_qq_client_inavailable = 0x7f060044;
        public static final int ssdk_qzone = 0x7f060045;
        public static final int ssdk_recomm_app_friends_title = 0x7f060046;
        public static final int ssdk_recomm_click_for_more = 0x7f060047;
        public static final int ssdk_recomm_close = 0x7f060048;
        public static final int ssdk_recomm_download = 0x7f060049;
        public static final int ssdk_recomm_friends_sharing = 0x7f06004a;
        public static final int ssdk_recomm_share_before_date = 0x7f06004b;
        public static final int ssdk_recomm_share_before_hour = 0x7f06004c;
        public static final int ssdk_recomm_share_before_minute = 0x7f06004d;
        public static final int ssdk_recomm_share_before_second = 0x7f06004e;
        public static final int ssdk_recomm_share_completed = 0x7f06004f;
        public static final int ssdk_recomm_share_failed = 0x7f060050;
        public static final int ssdk_recomm_share_msg_link = 0x7f060051;
        public static final int ssdk_recomm_share_share_to_another_plats = 0x7f060052;
        public static final int ssdk_recomm_share_to = 0x7f060053;
        public static final int ssdk_recomm_today_news = 0x7f060054;
        public static final int ssdk_recomm_view_count = 0x7f060055;
        public static final int ssdk_recomm_webpage_def_title = 0x7f060056;
        public static final int ssdk_renren = 0x7f060057;
        public static final int ssdk_share_to_baidutieba = 0x7f060143;
        public static final int ssdk_share_to_mingdao = 0x7f060058;
        public static final int ssdk_share_to_qq = 0x7f060059;
        public static final int ssdk_share_to_qzone = 0x7f06005a;
        public static final int ssdk_share_to_qzone_default = 0x7f06005b;
        public static final int ssdk_shortmessage = 0x7f06005c;
        public static final int ssdk_sinaweibo = 0x7f06005d;
        public static final int ssdk_sohumicroblog = 0x7f06005e;
        public static final int ssdk_sohusuishenkan = 0x7f06005f;
        public static final int ssdk_tencentweibo = 0x7f060060;
        public static final int ssdk_tumblr = 0x7f060061;
        public static final int ssdk_twitter = 0x7f060062;
        public static final int ssdk_use_login_button = 0x7f060063;
        public static final int ssdk_vkontakte = 0x7f060064;
        public static final int ssdk_website = 0x7f060065;
        public static final int ssdk_wechat = 0x7f060066;
        public static final int ssdk_wechat_client_inavailable = 0x7f060067;
        public static final int ssdk_wechatfavorite = 0x7f060068;
        public static final int ssdk_wechatmoments = 0x7f060069;
        public static final int ssdk_weibo_oauth_regiseter = 0x7f06006a;
        public static final int ssdk_weibo_upload_content = 0x7f06006b;
        public static final int ssdk_whatsapp = 0x7f06006c;
        public static final int ssdk_whatsapp_client_inavailable = 0x7f06006d;
        public static final int ssdk_yixin = 0x7f06006e;
        public static final int ssdk_yixin_client_inavailable = 0x7f06006f;
        public static final int ssdk_yixinmoments = 0x7f060070;
        public static final int ssdk_youdao = 0x7f060071;
        public static final int start_grouptalk = 0x7f060144;
        public static final int stay_tuned_for = 0x7f060145;
        public static final int study_recommend = 0x7f060146;
        public static final int study_recommends_title = 0x7f060147;
        public static final int study_record = 0x7f060148;
        public static final int study_resource = 0x7f060149;
        public static final int takePhoto = 0x7f06014a;
        public static final int talk_with_others = 0x7f06014b;
        public static final int teach_object = 0x7f06014c;
        public static final int teacher = 0x7f06014d;
        public static final int testresult = 0x7f06014e;
        public static final int text_buy_detail = 0x7f06014f;
        public static final int text_delete_app = 0x7f060150;
        public static final int text_download_begin = 0x7f060151;
        public static final int text_free_trial = 0x7f060152;
        public static final int text_has_buy = 0x7f060153;
        public static final int text_is_order = 0x7f060154;
        public static final int text_is_order_state = 0x7f060155;
        public static final int text_monthly_order = 0x7f060156;
        public static final int text_nobuy = 0x7f060157;
        public static final int text_not_found = 0x7f060158;
        public static final int text_order_submit = 0x7f060159;
        public static final int text_renewal = 0x7f06015a;
        public static final int the_province = 0x7f06015b;
        public static final int time_yesterday = 0x7f06015c;
        public static final int tips = 0x7f06015d;
        public static final int tips_detail = 0x7f06015e;
        public static final int tips_disconnect = 0x7f06015f;
        public static final int tips_reject = 0x7f060160;
        public static final int to_edu = 0x7f060161;
        public static final int to_news = 0x7f060162;
        public static final int to_studey = 0x7f060163;
        public static final int tv_acc = 0x7f060164;
        public static final int tv_pro = 0x7f060165;
        public static final int tv_pwd = 0x7f060166;
        public static final int tv_role = 0x7f060167;
        public static final int unsubscribed = 0x7f060168;
        public static final int uploading = 0x7f060169;
        public static final int url_error = 0x7f06016a;
        public static final int xlistview_footer_hint_normal = 0x7f06016b;
        public static final int xlistview_footer_hint_ready = 0x7f06016c;
        public static final int xlistview_header_hint_loading = 0x7f06016d;
        public static final int xlistview_header_hint_normal = 0x7f06016e;
        public static final int xlistview_header_hint_ready = 0x7f06016f;
        public static final int xxt_choose = 0x7f060170;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
    }
    public static final class menu {
        public static final int main = 0x7f0e0000;
    }
    public static final class drawable {
		public static final int account_arrow_down=0x7f020000;
		public static final int add_btn=0x7f020001;
		public static final int add_btn_bg=0x7f020002;
		public static final int add_friend=0x7f020003;
		public static final int add_friend_bg=0x7f020004;
		public static final int add_friend_btn_bg=0x7f020005;
		public static final int add_friend_sel=0x7f020006;
		public static final int address_phone=0x7f020007;
		public static final int address_phone_bg=0x7f020008;
		public static final int address_phone_grey=0x7f020009;
		public static final int address_shortmessage=0x7f02000a;
		public static final int address_shortmessage_bg=0x7f02000b;
		public static final int address_shortmessage_grey=0x7f02000c;
		public static final int affirm_ennale=0x7f02000d;
		public static final int affirm_image=0x7f02000e;
		public static final int affirm_press=0x7f02000f;
		public static final int album_add=0x7f020010;
		public static final int album_default=0x7f020011;
		public static final int album_img=0x7f020012;
		public static final int album_sure=0x7f020013;
		public static final int album_sure_bg=0x7f020014;
		public static final int album_sure_pressed=0x7f020015;
		public static final int answer_addfriend=0x7f020016;
		public static final int answer_zan_0=0x7f020017;
		public static final int answer_zan_1=0x7f020018;
		public static final int app_del=0x7f020019;
		public static final int app_growinghelper=0x7f02001a;
		public static final int app_logo=0x7f02001b;
		public static final int app_msnav=0x7f02001c;
		public static final int app_state_btn=0x7f02001d;
		public static final int application_default=0x7f02001e;
		public static final int ar_blue_right=0x7f02001f;
		public static final int ar_gray_right=0x7f020020;
		public static final int arrow_pre=0x7f020021;
		public static final int arrow_right=0x7f020022;
		public static final int arrow_right_btn=0x7f020023;
		public static final int ask_new_bg=0x7f020024;
		public static final int ask_new_bg_normal=0x7f020025;
		public static final int ask_new_bg_sel=0x7f020026;
		public static final int ask_new_left=0x7f020027;
		public static final int ask_tohuida=0x7f020028;
		public static final int askandanswer=0x7f020029;
		public static final int askquestion_unread=0x7f02002a;
		public static final int atten_btn_center_selector=0x7f02002b;
		public static final int atten_btn_down_selector=0x7f02002c;
		public static final int atten_btn_single_selector=0x7f02002d;
		public static final int atten_btn_up_selector=0x7f02002e;
		public static final int avatar_default=0x7f02002f;
		public static final int back_send_button=0x7f020030;
		public static final int back_teachbook=0x7f020031;
		public static final int banner_default=0x7f020032;
		public static final int banner_loading=0x7f020033;
		public static final int bg_border=0x7f020034;
		public static final int bg_border_corners=0x7f020035;
		public static final int bg_border_corners_login=0x7f020036;
		public static final int bg_border_corners_login_new=0x7f020037;
		public static final int bg_corners_course_comment=0x7f020038;
		public static final int bg_corners_dynamic_share=0x7f020039;
		public static final int bgd_relatly_line=0x7f02003a;
		public static final int bgnull=0x7f02003b;
		public static final int black=0x7f020710;
		public static final int blue=0x7f020711;
		public static final int borad_blue=0x7f02003c;
		public static final int borad_gray=0x7f02003d;
		public static final int borad_selected2=0x7f02003e;
		public static final int bt_logout=0x7f02003f;
		public static final int btn_add=0x7f020040;
		public static final int btn_appstart_detail=0x7f020041;
		public static final int btn_check=0x7f020042;
		public static final int btn_face=0x7f020043;
		public static final int btn_join_cls=0x7f020044;
		public static final int btn_logindefault=0x7f020045;
		public static final int btn_loginpress=0x7f020046;
		public static final int btn_pressed_bg=0x7f020047;
		public static final int btn_reg_default=0x7f020048;
		public static final int btn_reg_press=0x7f020049;
		public static final int btn_style_alert_dialog_button=0x7f02004a;
		public static final int btn_style_alert_dialog_button_normal=0x7f02004b;
		public static final int btn_style_alert_dialog_button_pressed=0x7f02004c;
		public static final int btn_top_text_bg=0x7f02004d;
		public static final int busy=0x7f02004e;
		public static final int button_blue=0x7f02004f;
		public static final int button_gray=0x7f020050;
		public static final int button_tj=0x7f020051;
		public static final int camera_more=0x7f020052;
		public static final int camera_more_cut=0x7f020053;
		public static final int camera_more_pressed=0x7f020054;
		public static final int cancel_pressed_bg=0x7f020055;
		public static final int category_set=0x7f020056;
		public static final int chat=0x7f020057;
		public static final int chat_delete=0x7f020058;
		public static final int chat_edit_send_bg=0x7f020059;
		public static final int chat_icon_voice_normal=0x7f02005a;
		public static final int chat_in_bg=0x7f02005b;
		public static final int chat_in_voice_playing_f1=0x7f02005c;
		public static final int chat_in_voice_playing_f2=0x7f02005d;
		public static final int chat_in_voice_playing_f3=0x7f02005e;
		public static final int chat_list_selector=0x7f02005f;
		public static final int chat_newchat_time=0x7f020060;
		public static final int chat_out_bg=0x7f020061;
		public static final int chat_out_voice_playing_f1=0x7f020062;
		public static final int chat_out_voice_playing_f2=0x7f020063;
		public static final int chat_out_voice_playing_f3=0x7f020064;
		public static final int chat_send_btn=0x7f020065;
		public static final int chat_voice_playing_bg=0x7f020066;
		public static final int check_detail_bg=0x7f020067;
		public static final int check_pop_bg=0x7f020068;
		public static final int checkbox=0x7f020069;
		public static final int checkbox_app_bg=0x7f02006a;
		public static final int checkbox_app_normal=0x7f02006b;
		public static final int checkbox_app_select=0x7f02006c;
		public static final int checkbox_button=0x7f02006d;
		public static final int checkbox_checked=0x7f02006e;
		public static final int checkbox_click_store=0x7f02006f;
		public static final int checkbox_delete=0x7f020070;
		public static final int checkbox_ischecked=0x7f020071;
		public static final int checkbox_nochecked=0x7f020072;
		public static final int checkbox_normal=0x7f020073;
		public static final int checkbox_pressed=0x7f020074;
		public static final int checkbox_store=0x7f020075;
		public static final int checkbox_unchecked=0x7f020076;
		public static final int checkbox_unchecked2=0x7f020077;
		public static final int choice_normal=0x7f020078;
		public static final int choice_select=0x7f020079;
		public static final int class_item_checked=0x7f02007a;
		public static final int class_item_default=0x7f02007b;
		public static final int class_space=0x7f02007c;
		public static final int class_space_icon=0x7f02007d;
		public static final int classic_platform_corners_bg=0x7f02007e;
		public static final int clear_btn_bg=0x7f02007f;
		public static final int click_teachbook=0x7f020080;
		public static final int clike_checkbox_store=0x7f020081;
		public static final int cls_ontop_selector=0x7f020082;
		public static final int cm_common_btn_bg=0x7f020083;
		public static final int cm_send_btn_bg=0x7f020084;
		public static final int code_display=0x7f020085;
		public static final int code_scan=0x7f020086;
		public static final int collect_count=0x7f020087;
		public static final int comment_edit_layout=0x7f020088;
		public static final int comment_edittext=0x7f020089;
		public static final int comment_edittext_bg=0x7f02008a;
		public static final int comment_icon=0x7f02008b;
		public static final int comment_pic=0x7f02008c;
		public static final int commit_bg=0x7f02008d;
		public static final int commit_bg_press=0x7f02008e;
		public static final int common_dialog_bg=0x7f02008f;
		public static final int common_dialog_btn_l=0x7f020090;
		public static final int common_dialog_btn_r=0x7f020091;
		public static final int common_title_right_img=0x7f020092;
		public static final int complete_btn_bg=0x7f020093;
		public static final int contact_friend_default=0x7f020094;
		public static final int contact_friend_selected=0x7f020095;
		public static final int contact_item_bg=0x7f020096;
		public static final int contact_item_press=0x7f020097;
		public static final int contact_message_default=0x7f020098;
		public static final int contact_message_selected=0x7f020099;
		public static final int corners_bg=0x7f02009a;
		public static final int course_detail_collect=0x7f02009b;
		public static final int course_detail_comment=0x7f02009c;
		public static final int course_detail_related=0x7f02009d;
		public static final int course_detail_share=0x7f02009e;
		public static final int course_detail_summary=0x7f02009f;
		public static final int course_next=0x7f0200a0;
		public static final int course_prev=0x7f0200a1;
		public static final int course_tab_textcolor_selector=0x7f0200a2;
		public static final int coursedetail_collect_default=0x7f0200a3;
		public static final int coursedetail_collect_default_top=0x7f0200a4;
		public static final int coursedetail_collect_press=0x7f0200a5;
		public static final int coursedetail_collect_press_top=0x7f0200a6;
		public static final int coursedetail_comment_default=0x7f0200a7;
		public static final int coursedetail_comment_press=0x7f0200a8;
		public static final int coursedetail_relate_default=0x7f0200a9;
		public static final int coursedetail_relate_press=0x7f0200aa;
		public static final int coursedetail_share_default=0x7f0200ab;
		public static final int coursedetail_share_press=0x7f0200ac;
		public static final int coursedetail_summary_default=0x7f0200ad;
		public static final int coursedetail_summary_press=0x7f0200ae;
		public static final int cover_set=0x7f0200af;
		public static final int custom_btn_normal=0x7f0200b0;
		public static final int custom_btn_pressed=0x7f0200b1;
		public static final int custom_dialog_btn_bg=0x7f0200b2;
		public static final int custom_dialog_btn_normal=0x7f0200b3;
		public static final int custom_dialog_btn_pressed=0x7f0200b4;
		public static final int custom_dialog_btn_style=0x7f0200b5;
		public static final int custom_dialog_buttons_bar=0x7f0200b6;
		public static final int custom_dialog_content_panel=0x7f0200b7;
		public static final int custom_dialog_title_bar=0x7f0200b8;
		public static final int cyberplayer_listbtn_normal=0x7f0200b9;
		public static final int cyberplayer_listbtn_pressed=0x7f0200ba;
		public static final int cyberplayer_next_play=0x7f0200bb;
		public static final int cyberplayer_next_play_disable=0x7f0200bc;
		public static final int cyberplayer_next_play_pressed=0x7f0200bd;
		public static final int cyberplayer_play_media=0x7f0200be;
		public static final int cyberplayer_play_media_disable=0x7f0200bf;
		public static final int cyberplayer_play_media_pressed=0x7f0200c0;
		public static final int cyberplayer_retreat_media=0x7f0200c1;
		public static final int cyberplayer_retreat_media_disable=0x7f0200c2;
		public static final int cyberplayer_retreat_media_pressed=0x7f0200c3;
		public static final int cyberplayer_seekbar_background=0x7f0200c4;
		public static final int cyberplayer_seekbar_background_normal=0x7f0200c5;
		public static final int cyberplayer_seekbar_background_process=0x7f0200c6;
		public static final int cyberplayer_seekbar_background_sound_normal=0x7f0200c7;
		public static final int cyberplayer_seekbar_background_sound_process=0x7f0200c8;
		public static final int cyberplayer_seekbar_cache=0x7f0200c9;
		public static final int cyberplayer_seekbar_normal=0x7f0200ca;
		public static final int cyberplayer_seekbar_ratio=0x7f0200cb;
		public static final int cyberplayer_seekbar_ratio_white=0x7f0200cc;
		public static final int cyberplayer_set_resolution=0x7f0200cd;
		public static final int cyberplayer_set_resolution_disable=0x7f0200ce;
		public static final int cyberplayer_set_resolution_pressed=0x7f0200cf;
		public static final int cyberplayer_stop_media=0x7f0200d0;
		public static final int cyberplayer_stop_media_disable=0x7f0200d1;
		public static final int cyberplayer_stop_media_pressed=0x7f0200d2;
		public static final int cyberplayer_subtitle_setting=0x7f0200d3;
		public static final int cyberplayer_subtitle_setting_disable=0x7f0200d4;
		public static final int cyberplayer_subtitle_setting_pressed=0x7f0200d5;
		public static final int cyberplayer_switch_subtitle=0x7f0200d6;
		public static final int cyberplayer_switch_subtitle_disable=0x7f0200d7;
		public static final int cyberplayer_switch_subtitle_pressed=0x7f0200d8;
		public static final int cyberplayer_take_snapshot=0x7f0200d9;
		public static final int cyberplayer_take_snapshot_disable=0x7f0200da;
		public static final int cyberplayer_take_snapshot_pressed=0x7f0200db;
		public static final int cyberplayer_textbtn_background_blue=0x7f0200dc;
		public static final int cyberplayer_titlebar_return=0x7f0200dd;
		public static final int cyberplayer_volumebar_background=0x7f0200de;
		public static final int dailywork_flip_text_color=0x7f0200df;
		public static final int dailywork_list_item_bg_0=0x7f0200e0;
		public static final int dailywork_list_item_bg_1=0x7f0200e1;
		public static final int darkdenim3=0x7f0200e2;
		public static final int dayi=0x7f0200e3;
		public static final int default_avatar=0x7f0200e4;
		public static final int default_checked_img=0x7f0200e5;
		public static final int default_class_img=0x7f0200e6;
		public static final int default_face=0x7f0200e7;
		public static final int default_fail_image=0x7f0200e8;
		public static final int default_image1=0x7f0200e9;
		public static final int default_image_bg=0x7f0200ea;
		public static final int default_ptr_flip=0x7f0200eb;
		public static final int default_ptr_rotate=0x7f0200ec;
		public static final int default_teach=0x7f0200ed;
		public static final int del_checked=0x7f0200ee;
		public static final int del_content=0x7f0200ef;
		public static final int del_uncheck=0x7f0200f0;
		public static final int delete=0x7f0200f1;
		public static final int dialog_buttom_btn=0x7f0200f2;
		public static final int dialog_common=0x7f020712;
		public static final int dialog_item_bg=0x7f0200f3;
		public static final int dialog_pressed=0x7f020713;
		public static final int diary_img=0x7f0200f4;
		public static final int dic_background=0x7f0200f5;
		public static final int divider_littegray=0x7f0200f6;
		public static final int divider_white=0x7f0200f7;
		public static final int dynamic_delete=0x7f0200f8;
		public static final int edittext_btn=0x7f0200f9;
		public static final int edittext_btn_input=0x7f0200fa;
		public static final int emoji_0023=0x7f0200fb;
		public static final int emoji_0030=0x7f0200fc;
		public static final int emoji_0031=0x7f0200fd;
		public static final int emoji_0032=0x7f0200fe;
		public static final int emoji_0033=0x7f0200ff;
		public static final int emoji_0034=0x7f020100;
		public static final int emoji_0035=0x7f020101;
		public static final int emoji_0036=0x7f020102;
		public static final int emoji_0037=0x7f020103;
		public static final int emoji_0038=0x7f020104;
		public static final int emoji_0039=0x7f020105;
		public static final int emoji_00a9=0x7f020106;
		public static final int emoji_00ae=0x7f020107;
		public static final int emoji_1f004=0x7f020108;
		public static final int emoji_1f0cf=0x7f020109;
		public static final int emoji_1f170=0x7f02010a;
		public static final int emoji_1f171=0x7f02010b;
		public static final int emoji_1f17e=0x7f02010c;
		public static final int emoji_1f17f=0x7f02010d;
		public static final int emoji_1f18e=0x7f02010e;
		public static final int emoji_1f191=0x7f02010f;
		public static final int emoji_1f192=0x7f020110;
		public static final int emoji_1f193=0x7f020111;
		public static final int emoji_1f194=0x7f020112;
		public static final int emoji_1f195=0x7f020113;
		public static final int emoji_1f196=0x7f020114;
		public static final int emoji_1f197=0x7f020115;
		public static final int emoji_1f198=0x7f020116;
		public static final int emoji_1f199=0x7f020117;
		public static final int emoji_1f19a=0x7f020118;
		public static final int emoji_1f1e8_1f1f3=0x7f020119;
		public static final int emoji_1f1e9_1f1ea=0x7f02011a;
		public static final int emoji_1f1ea_1f1f8=0x7f02011b;
		public static final int emoji_1f1eb_1f1f7=0x7f02011c;
		public static final int emoji_1f1ec_1f1e7=0x7f02011d;
		public static final int emoji_1f1ee_1f1f9=0x7f02011e;
		public static final int emoji_1f1ef_1f1f5=0x7f02011f;
		public static final int emoji_1f1f0_1f1f7=0x7f020120;
		public static final int emoji_1f1f7_1f1fa=0x7f020121;
		public static final int emoji_1f1fa_1f1f8=0x7f020122;
		public static final int emoji_1f201=0x7f020123;
		public static final int emoji_1f202=0x7f020124;
		public static final int emoji_1f21a=0x7f020125;
		public static final int emoji_1f22f=0x7f020126;
		public static final int emoji_1f232=0x7f020127;
		public static final int emoji_1f233=0x7f020128;
		public static final int emoji_1f234=0x7f020129;
		public static final int emoji_1f235=0x7f02012a;
		public static final int emoji_1f236=0x7f02012b;
		public static final int emoji_1f237=0x7f02012c;
		public static final int emoji_1f238=0x7f02012d;
		public static final int emoji_1f239=0x7f02012e;
		public static final int emoji_1f23a=0x7f02012f;
		public static final int emoji_1f250=0x7f020130;
		public static final int emoji_1f251=0x7f020131;
		public static final int emoji_1f300=0x7f020132;
		public static final int emoji_1f301=0x7f020133;
		public static final int emoji_1f302=0x7f020134;
		public static final int emoji_1f303=0x7f020135;
		public static final int emoji_1f304=0x7f020136;
		public static final int emoji_1f305=0x7f020137;
		public static final int emoji_1f306=0x7f020138;
		public static final int emoji_1f307=0x7f020139;
		public static final int emoji_1f308=0x7f02013a;
		public static final int emoji_1f309=0x7f02013b;
		public static final int emoji_1f30a=0x7f02013c;
		public static final int emoji_1f30b=0x7f02013d;
		public static final int emoji_1f30c=0x7f02013e;
		public static final int emoji_1f30d=0x7f02013f;
		public static final int emoji_1f30e=0x7f020140;
		public static final int emoji_1f30f=0x7f020141;
		public static final int emoji_1f310=0x7f020142;
		public static final int emoji_1f311=0x7f020143;
		public static final int emoji_1f312=0x7f020144;
		public static final int emoji_1f313=0x7f020145;
		public static final int emoji_1f314=0x7f020146;
		public static final int emoji_1f315=0x7f020147;
		public static final int emoji_1f316=0x7f020148;
		public static final int emoji_1f317=0x7f020149;
		public static final int emoji_1f318=0x7f02014a;
		public static final int emoji_1f319=0x7f02014b;
		public static final int emoji_1f31a=0x7f02014c;
		public static final int emoji_1f31b=0x7f02014d;
		public static final int emoji_1f31c=0x7f02014e;
		public static final int emoji_1f31d=0x7f02014f;
		public static final int emoji_1f31e=0x7f020150;
		public static final int emoji_1f31f=0x7f020151;
		public static final int emoji_1f330=0x7f020152;
		public static final int emoji_1f331=0x7f020153;
		public static final int emoji_1f332=0x7f020154;
		public static final int emoji_1f333=0x7f020155;
		public static final int emoji_1f334=0x7f020156;
		public static final int emoji_1f335=0x7f020157;
		public static final int emoji_1f337=0x7f020158;
		public static final int emoji_1f338=0x7f020159;
		public static final int emoji_1f339=0x7f02015a;
		public static final int emoji_1f33a=0x7f02015b;
		public static final int emoji_1f33b=0x7f02015c;
		public static final int emoji_1f33c=0x7f02015d;
		public static final int emoji_1f33d=0x7f02015e;
		public static final int emoji_1f33e=0x7f02015f;
		public static final int emoji_1f33f=0x7f020160;
		public static final int emoji_1f340=0x7f020161;
		public static final int emoji_1f341=0x7f020162;
		public static final int emoji_1f342=0x7f020163;
		public static final int emoji_1f343=0x7f020164;
		public static final int emoji_1f344=0x7f020165;
		public static final int emoji_1f345=0x7f020166;
		public static final int emoji_1f346=0x7f020167;
		public static final int emoji_1f347=0x7f020168;
		public static final int emoji_1f348=0x7f020169;
		public static final int emoji_1f349=0x7f02016a;
		public static final int emoji_1f34a=0x7f02016b;
		public static final int emoji_1f34b=0x7f02016c;
		public static final int emoji_1f34c=0x7f02016d;
		public static final int emoji_1f34d=0x7f02016e;
		public static final int emoji_1f34e=0x7f02016f;
		public static final int emoji_1f34f=0x7f020170;
		public static final int emoji_1f350=0x7f020171;
		public static final int emoji_1f351=0x7f020172;
		public static final int emoji_1f352=0x7f020173;
		public static final int emoji_1f353=0x7f020174;
		public static final int emoji_1f354=0x7f020175;
		public static final int emoji_1f355=0x7f020176;
		public static final int emoji_1f356=0x7f020177;
		public static final int emoji_1f357=0x7f020178;
		public static final int emoji_1f358=0x7f020179;
		public static final int emoji_1f359=0x7f02017a;
		public static final int emoji_1f35a=0x7f02017b;
		public static final int emoji_1f35b=0x7f02017c;
		public static final int emoji_1f35c=0x7f02017d;
		public static final int emoji_1f35d=0x7f02017e;
		public static final int emoji_1f35e=0x7f02017f;
		public static final int emoji_1f35f=0x7f020180;
		public static final int emoji_1f360=0x7f020181;
		public static final int emoji_1f361=0x7f020182;
		public static final int emoji_1f362=0x7f020183;
		public static final int emoji_1f363=0x7f020184;
		public static final int emoji_1f364=0x7f020185;
		public static final int emoji_1f365=0x7f020186;
		public static final int emoji_1f366=0x7f020187;
		public static final int emoji_1f367=0x7f020188;
		public static final int emoji_1f368=0x7f020189;
		public static final int emoji_1f369=0x7f02018a;
		public static final int emoji_1f36a=0x7f02018b;
		public static final int emoji_1f36b=0x7f02018c;
        /** R.drawable.emoji_1f36c. */
        public static final int emoji_1f36c=0x7f02018d;
        /** R.drawable.emoji_1f36d. */
        public static final int emoji_1f36d=0x7f02018e;
        /** R.drawable.emoji_1f36e. */
        public static final int emoji_1f36e=0x7f02018f;
        /** R.drawable.emoji_1f36f. */
        public static final int emoji_1f36f=0x7f020190;
        /** R.drawable.emoji_1f370. */
        public static final int emoji_1f370=0x7f020191;
        /** R.drawable.emoji_1f371. */
        public static final int emoji_1f371=0x7f020192;
        /** R.drawable.emoji_1f372. */
        public static final int emoji_1f372=0x7f020193;
        /** R.drawable.emoji_1f373. */
        public static final int emoji_1f373=0x7f020194;
        /** R.drawable.emoji_1f374. */
        public static final int emoji_1f374=0x7f020195;
        /** R.drawable.emoji_1f375. */
        public static final int emoji_1f375=0x7f020196;
        /** R.drawable.emoji_1f376. */
        public static final int emoji_1f376=0x7f020197;
        /** R.drawable.emoji_1f377. */
        public static final int emoji_1f377=0x7f020198;
        /** R.drawable.emoji_1f378. */
        public static final int emoji_1f378=0x7f020199;
        /** R.drawable.emoji_1f379. */
        public static final int emoji_1f379=0x7f02019a;
        /** R.drawable.emoji_1f37a. */
        public static final int emoji_1f37a=0x7f02019b;
        /** R.drawable.emoji_1f37b. */
        public static final int emoji_1f37b=0x7f02019c;
        /** R.drawable.emoji_1f37c. */
        public static final int emoji_1f37c=0x7f02019d;
        /** R.drawable.emoji_1f380. */
        public static final int emoji_1f380=0x7f02019e;
        /** R.drawable.emoji_1f381. */
        public static final int emoji_1f381=0x7f02019f;
        /** R.drawable.emoji_1f382. */
        public static final int emoji_1f382=0x7f0201a0;
        /** R.drawable.emoji_1f383. */
        public static final int emoji_1f383=0x7f0201a1;
        /** R.drawable.emoji_1f384. */
        public static final int emoji_1f384=0x7f0201a2;
        /** R.drawable.emoji_1f385. */
        public static final int emoji_1f385=0x7f0201a3;
        /** R.drawable.emoji_1f386. */
        public static final int emoji_1f386=0x7f0201a4;
        /** R.drawable.emoji_1f387. */
        public static final int emoji_1f387=0x7f0201a5;
        /** R.drawable.emoji_1f388. */
        public static final int emoji_1f388=0x7f0201a6;
        /** R.drawable.emoji_1f389. */
        public static final int emoji_1f389=0x7f0201a7;
        /** R.drawable.emoji_1f38a. */
        public static final int emoji_1f38a=0x7f0201a8;
        /** R.drawable.emoji_1f38b. */
        public static final int emoji_1f38b=0x7f0201a9;
        /** R.drawable.emoji_1f38c. */
        public static final int emoji_1f38c=0x7f0201aa;
        /** R.drawable.emoji_1f38d. */
        public static final int emoji_1f38d=0x7f0201ab;
        /** R.drawable.emoji_1f38e. */
        public static final int emoji_1f38e=0x7f0201ac;
        /** R.drawable.emoji_1f38f. */
        public static final int emoji_1f38f=0x7f0201ad;
        /** R.drawable.emoji_1f390. */
        public static final int emoji_1f390=0x7f0201ae;
        /** R.drawable.emoji_1f391. */
        public static final int emoji_1f391=0x7f0201af;
        /** R.drawable.emoji_1f392. */
        public static final int emoji_1f392=0x7f0201b0;
        /** R.drawable.emoji_1f393. */
        public static final int emoji_1f393=0x7f0201b1;
        /** R.drawable.emoji_1f3a0. */
        public static final int emoji_1f3a0=0x7f0201b2;
        /** R.drawable.emoji_1f3a1. */
        public static final int emoji_1f3a1=0x7f0201b3;
        /** R.drawable.emoji_1f3a2. */
        public static final int emoji_1f3a2=0x7f0201b4;
        /** R.drawable.emoji_1f3a3. */
        public static final int emoji_1f3a3=0x7f0201b5;
        /** R.drawable.emoji_1f3a4. */
        public static final int emoji_1f3a4=0x7f0201b6;
        /** R.drawable.emoji_1f3a5. */
        public static final int emoji_1f3a5=0x7f0201b7;
        /** R.drawable.emoji_1f3a6. */
        public static final int emoji_1f3a6=0x7f0201b8;
        /** R.drawable.emoji_1f3a7. */
        public static final int emoji_1f3a7=0x7f0201b9;
        /** R.drawable.emoji_1f3a8. */
        public static final int emoji_1f3a8=0x7f0201ba;
        /** R.drawable.emoji_1f3a9. */
        public static final int emoji_1f3a9=0x7f0201bb;
        /** R.drawable.emoji_1f3aa. */
        public static final int emoji_1f3aa=0x7f0201bc;
        /** R.drawable.emoji_1f3ab. */
        public static final int emoji_1f3ab=0x7f0201bd;
        /** R.drawable.emoji_1f3ac. */
        public static final int emoji_1f3ac=0x7f0201be;
        /** R.drawable.emoji_1f3ad. */
        public static final int emoji_1f3ad=0x7f0201bf;
        /** R.drawable.emoji_1f3ae. */
        public static final int emoji_1f3ae=0x7f0201c0;
        /** R.drawable.emoji_1f3af. */
        public static final int emoji_1f3af=0x7f0201c1;
        /** R.drawable.emoji_1f3b0. */
        public static final int emoji_1f3b0=0x7f0201c2;
        /** R.drawable.emoji_1f3b1. */
        public static final int emoji_1f3b1=0x7f0201c3;
        /** R.drawable.emoji_1f3b2. */
        public static final int emoji_1f3b2=0x7f0201c4;
        /** R.drawable.emoji_1f3b3. */
        public static final int emoji_1f3b3=0x7f0201c5;
        /** R.drawable.emoji_1f3b4. */
        public static final int emoji_1f3b4=0x7f0201c6;
        /** R.drawable.emoji_1f3b5. */
        public static final int emoji_1f3b5=0x7f0201c7;
        /** R.drawable.emoji_1f3b6. */
        public static final int emoji_1f3b6=0x7f0201c8;
        /** R.drawable.emoji_1f3b7. */
        public static final int emoji_1f3b7=0x7f0201c9;
        /** R.drawable.emoji_1f3b8. */
        public static final int emoji_1f3b8=0x7f0201ca;
        /** R.drawable.emoji_1f3b9. */
        public static final int emoji_1f3b9=0x7f0201cb;
        /** R.drawable.emoji_1f3ba. */
        public static final int emoji_1f3ba=0x7f0201cc;
        /** R.drawable.emoji_1f3bb. */
        public static final int emoji_1f3bb=0x7f0201cd;
        /** R.drawable.emoji_1f3bc. */
        public static final int emoji_1f3bc=0x7f0201ce;
        /** R.drawable.emoji_1f3bd. */
        public static final int emoji_1f3bd=0x7f0201cf;
        /** R.drawable.emoji_1f3be. */
        public static final int emoji_1f3be=0x7f0201d0;
        /** R.drawable.emoji_1f3bf. */
        public static final int emoji_1f3bf=0x7f0201d1;
        /** R.drawable.emoji_1f3c0. */
        public static final int emoji_1f3c0=0x7f0201d2;
        /** R.drawable.emoji_1f3c1. */
        public static final int emoji_1f3c1=0x7f0201d3;
        /** R.drawable.emoji_1f3c2. */
        public static final int emoji_1f3c2=0x7f0201d4;
        /** R.drawable.emoji_1f3c3. */
        public static final int emoji_1f3c3=0x7f0201d5;
        /** R.drawable.emoji_1f3c4. */
        public static final int emoji_1f3c4=0x7f0201d6;
        /** R.drawable.emoji_1f3c6. */
        public static final int emoji_1f3c6=0x7f0201d7;
        /** R.drawable.emoji_1f3c7. */
        public static final int emoji_1f3c7=0x7f0201d8;
        /** R.drawable.emoji_1f3c8. */
        public static final int emoji_1f3c8=0x7f0201d9;
        /** R.drawable.emoji_1f3c9. */
        public static final int emoji_1f3c9=0x7f0201da;
        /** R.drawable.emoji_1f3ca. */
        public static final int emoji_1f3ca=0x7f0201db;
        /** R.drawable.emoji_1f3e0. */
        public static final int emoji_1f3e0=0x7f0201dc;
        /** R.drawable.emoji_1f3e1. */
        public static final int emoji_1f3e1=0x7f0201dd;
        /** R.drawable.emoji_1f3e2. */
        public static final int emoji_1f3e2=0x7f0201de;
        /** R.drawable.emoji_1f3e3. */
        public static final int emoji_1f3e3=0x7f0201df;
        /** R.drawable.emoji_1f3e4. */
        public static final int emoji_1f3e4=0x7f0201e0;
        /** R.drawable.emoji_1f3e5. */
        public static final int emoji_1f3e5=0x7f0201e1;
        /** R.drawable.emoji_1f3e6. */
        public static final int emoji_1f3e6=0x7f0201e2;
        /** R.drawable.emoji_1f3e7. */
        public static final int emoji_1f3e7=0x7f0201e3;
        /** R.drawable.emoji_1f3e8. */
        public static final int emoji_1f3e8=0x7f0201e4;
        /** R.drawable.emoji_1f3e9. */
        public static final int emoji_1f3e9=0x7f0201e5;
        /** R.drawable.emoji_1f3ea. */
        public static final int emoji_1f3ea=0x7f0201e6;
        /** R.drawable.emoji_1f3eb. */
        public static final int emoji_1f3eb=0x7f0201e7;
        /** R.drawable.emoji_1f3ec. */
        public static final int emoji_1f3ec=0x7f0201e8;
        /** R.drawable.emoji_1f3ed. */
        public static final int emoji_1f3ed=0x7f0201e9;
        /** R.drawable.emoji_1f3ee. */
        public static final int emoji_1f3ee=0x7f0201ea;
        /** R.drawable.emoji_1f3ef. */
        public static final int emoji_1f3ef=0x7f0201eb;
        /** R.drawable.emoji_1f3f0. */
        public static final int emoji_1f3f0=0x7f0201ec;
        /** R.drawable.emoji_1f400. */
        public static final int emoji_1f400=0x7f0201ed;
        /** R.drawable.emoji_1f401. */
        public static final int emoji_1f401=0x7f0201ee;
        /** R.drawable.emoji_1f402. */
        public static final int emoji_1f402=0x7f0201ef;
        /** R.drawable.emoji_1f403. */
        public static final int emoji_1f403=0x7f0201f0;
        /** R.drawable.emoji_1f404. */
        public static final int emoji_1f404=0x7f0201f1;
        /** R.drawable.emoji_1f405. */
        public static final int emoji_1f405=0x7f0201f2;
        /** R.drawable.emoji_1f406. */
        public static final int emoji_1f406=0x7f0201f3;
        /** R.drawable.emoji_1f407. */
        public static final int emoji_1f407=0x7f0201f4;
        /** R.drawable.emoji_1f408. */
        public static final int emoji_1f408=0x7f0201f5;
        /** R.drawable.emoji_1f409. */
        public static final int emoji_1f409=0x7f0201f6;
        /** R.drawable.emoji_1f40a. */
        public static final int emoji_1f40a=0x7f0201f7;
        /** R.drawable.emoji_1f40b. */
        public static final int emoji_1f40b=0x7f0201f8;
        /** R.drawable.emoji_1f40c. */
        public static final int emoji_1f40c=0x7f0201f9;
        /** R.drawable.emoji_1f40d. */
        public static final int emoji_1f40d=0x7f0201fa;
        /** R.drawable.emoji_1f40e. */
        public static final int emoji_1f40e=0x7f0201fb;
        /** R.drawable.emoji_1f40f. */
        public static final int emoji_1f40f=0x7f0201fc;
        /** R.drawable.emoji_1f410. */
        public static final int emoji_1f410=0x7f0201fd;
        /** R.drawable.emoji_1f411. */
        public static final int emoji_1f411=0x7f0201fe;
        /** R.drawable.emoji_1f412. */
        public static final int emoji_1f412=0x7f0201ff;
        /** R.drawable.emoji_1f413. */
        public static final int emoji_1f413=0x7f020200;
        /** R.drawable.emoji_1f414. */
        public static final int emoji_1f414=0x7f020201;
        /** R.drawable.emoji_1f415. */
        public static final int emoji_1f415=0x7f020202;
        /** R.drawable.emoji_1f416. */
        public static final int emoji_1f416=0x7f020203;
        /** R.drawable.emoji_1f417. */
        public static final int emoji_1f417=0x7f020204;
        /** R.drawable.emoji_1f418. */
        public static final int emoji_1f418=0x7f020205;
        /** R.drawable.emoji_1f419. */
        public static final int emoji_1f419=0x7f020206;
        /** R.drawable.emoji_1f41a. */
        public static final int emoji_1f41a=0x7f020207;
        /** R.drawable.emoji_1f41b. */
        public static final int emoji_1f41b=0x7f020208;
        /** R.drawable.emoji_1f41c. */
        public static final int emoji_1f41c=0x7f020209;
        /** R.drawable.emoji_1f41d. */
        public static final int emoji_1f41d=0x7f02020a;
        /** R.drawable.emoji_1f41e. */
        public static final int emoji_1f41e=0x7f02020b;
        /** R.drawable.emoji_1f41f. */
        public static final int emoji_1f41f=0x7f02020c;
        /** R.drawable.emoji_1f420. */
        public static final int emoji_1f420=0x7f02020d;
        /** R.drawable.emoji_1f421. */
        public static final int emoji_1f421=0x7f02020e;
        /** R.drawable.emoji_1f422. */
        public static final int emoji_1f422=0x7f02020f;
        /** R.drawable.emoji_1f423. */
        public static final int emoji_1f423=0x7f020210;
        /** R.drawable.emoji_1f424. */
        public static final int emoji_1f424=0x7f020211;
        /** R.drawable.emoji_1f425. */
        public static final int emoji_1f425=0x7f020212;
        /** R.drawable.emoji_1f426. */
        public static final int emoji_1f426=0x7f020213;
        /** R.drawable.emoji_1f427. */
        public static final int emoji_1f427=0x7f020214;
        /** R.drawable.emoji_1f428. */
        public static final int emoji_1f428=0x7f020215;
        /** R.drawable.emoji_1f429. */
        public static final int emoji_1f429=0x7f020216;
        /** R.drawable.emoji_1f42a. */
        public static final int emoji_1f42a=0x7f020217;
        /** R.drawable.emoji_1f42b. */
        public static final int emoji_1f42b=0x7f020218;
        /** R.drawable.emoji_1f42c. */
        public static final int emoji_1f42c=0x7f020219;
        /** R.drawable.emoji_1f42d. */
        public static final int emoji_1f42d=0x7f02021a;
        /** R.drawable.emoji_1f42e. */
        public static final int emoji_1f42e=0x7f02021b;
        /** R.drawable.emoji_1f42f. */
        public static final int emoji_1f42f=0x7f02021c;
        /** R.drawable.emoji_1f430. */
        public static final int emoji_1f430=0x7f02021d;
        /** R.drawable.emoji_1f431. */
        public static final int emoji_1f431=0x7f02021e;
        /** R.drawable.emoji_1f432. */
        public static final int emoji_1f432=0x7f02021f;
        /** R.drawable.emoji_1f433. */
        public static final int emoji_1f433=0x7f020220;
        /** R.drawable.emoji_1f434. */
        public static final int emoji_1f434=0x7f020221;
        /** R.drawable.emoji_1f435. */
        public static final int emoji_1f435=0x7f020222;
        /** R.drawable.emoji_1f436. */
        public static final int emoji_1f436=0x7f020223;
        /** R.drawable.emoji_1f437. */
        public static final int emoji_1f437=0x7f020224;
        /** R.drawable.emoji_1f438. */
        public static final int emoji_1f438=0x7f020225;
        /** R.drawable.emoji_1f439. */
        public static final int emoji_1f439=0x7f020226;
        /** R.drawable.emoji_1f43a. */
        public static final int emoji_1f43a=0x7f020227;
        /** R.drawable.emoji_1f43b. */
        public static final int emoji_1f43b=0x7f020228;
        /** R.drawable.emoji_1f43c. */
        public static final int emoji_1f43c=0x7f020229;
        /** R.drawable.emoji_1f43d. */
        public static final int emoji_1f43d=0x7f02022a;
        /** R.drawable.emoji_1f43e. */
        public static final int emoji_1f43e=0x7f02022b;
        /** R.drawable.emoji_1f440. */
        public static final int emoji_1f440=0x7f02022c;
        /** R.drawable.emoji_1f442. */
        public static final int emoji_1f442=0x7f02022d;
        /** R.drawable.emoji_1f443. */
        public static final int emoji_1f443=0x7f02022e;
        /** R.drawable.emoji_1f444. */
        public static final int emoji_1f444=0x7f02022f;
        /** R.drawable.emoji_1f445. */
        public static final int emoji_1f445=0x7f020230;
        /** R.drawable.emoji_1f446. */
        public static final int emoji_1f446=0x7f020231;
        /** R.drawable.emoji_1f447. */
        public static final int emoji_1f447=0x7f020232;
        /** R.drawable.emoji_1f448. */
        public static final int emoji_1f448=0x7f020233;
        /** R.drawable.emoji_1f449. */
        public static final int emoji_1f449=0x7f020234;
        /** R.drawable.emoji_1f44a. */
        public static final int emoji_1f44a=0x7f020235;
        /** R.drawable.emoji_1f44b. */
        public static final int emoji_1f44b=0x7f020236;
        /** R.drawable.emoji_1f44c. */
        public static final int emoji_1f44c=0x7f020237;
        /** R.drawable.emoji_1f44d. */
        public static final int emoji_1f44d=0x7f020238;
        /** R.drawable.emoji_1f44e. */
        public static final int emoji_1f44e=0x7f020239;
        /** R.drawable.emoji_1f44f. */
        public static final int emoji_1f44f=0x7f02023a;
        /** R.drawable.emoji_1f450. */
        public static final int emoji_1f450=0x7f02023b;
        /** R.drawable.emoji_1f451. */
        public static final int emoji_1f451=0x7f02023c;
        /** R.drawable.emoji_1f452. */
        public static final int emoji_1f452=0x7f02023d;
        /** R.drawable.emoji_1f453. */
        public static final int emoji_1f453=0x7f02023e;
        /** R.drawable.emoji_1f454. */
        public static final int emoji_1f454=0x7f02023f;
        /** R.drawable.emoji_1f455. */
        public static final int emoji_1f455=0x7f020240;
        /** R.drawable.emoji_1f456. */
        public static final int emoji_1f456=0x7f020241;
        /** R.drawable.emoji_1f457. */
        public static final int emoji_1f457=0x7f020242;
        /** R.drawable.emoji_1f458. */
        public static final int emoji_1f458=0x7f020243;
        /** R.drawable.emoji_1f459. */
        public static final int emoji_1f459=0x7f020244;
        /** R.drawable.emoji_1f45a. */
        public static final int emoji_1f45a=0x7f020245;
        /** R.drawable.emoji_1f45b. */
        public static final int emoji_1f45b=0x7f020246;
        /** R.drawable.emoji_1f45c. */
        public static final int emoji_1f45c=0x7f020247;
        /** R.drawable.emoji_1f45d. */
        public static final int emoji_1f45d=0x7f020248;
        /** R.drawable.emoji_1f45e. */
        public static final int emoji_1f45e=0x7f020249;
        /** R.drawable.emoji_1f45f. */
        public static final int emoji_1f45f=0x7f02024a;
        /** R.drawable.emoji_1f460. */
        public static final int emoji_1f460=0x7f02024b;
        /** R.drawable.emoji_1f461. */
        public static final int emoji_1f461=0x7f02024c;
        /** R.drawable.emoji_1f462. */
        public static final int emoji_1f462=0x7f02024d;
        /** R.drawable.emoji_1f463. */
        public static final int emoji_1f463=0x7f02024e;
        /** R.drawable.emoji_1f464. */
        public static final int emoji_1f464=0x7f02024f;
        /** R.drawable.emoji_1f465. */
        public static final int emoji_1f465=0x7f020250;
        /** R.drawable.emoji_1f466. */
        public static final int emoji_1f466=0x7f020251;
        /** R.drawable.emoji_1f467. */
        public static final int emoji_1f467=0x7f020252;
        /** R.drawable.emoji_1f468. */
        public static final int emoji_1f468=0x7f020253;
        /** R.drawable.emoji_1f469. */
        public static final int emoji_1f469=0x7f020254;
        /** R.drawable.emoji_1f46a. */
        public static final int emoji_1f46a=0x7f020255;
        /** R.drawable.emoji_1f46b. */
        public static final int emoji_1f46b=0x7f020256;
        /** R.drawable.emoji_1f46c. */
        public static final int emoji_1f46c=0x7f020257;
        /** R.drawable.emoji_1f46d. */
        public static final int emoji_1f46d=0x7f020258;
        /** R.drawable.emoji_1f46e. */
        public static final int emoji_1f46e=0x7f020259;
        /** R.drawable.emoji_1f46f. */
        public static final int emoji_1f46f=0x7f02025a;
        /** R.drawable.emoji_1f470. */
        public static final int emoji_1f470=0x7f02025b;
        /** R.drawable.emoji_1f471. */
        public static final int emoji_1f471=0x7f02025c;
        /** R.drawable.emoji_1f472. */
        public static final int emoji_1f472=0x7f02025d;
        /** R.drawable.emoji_1f473. */
        public static final int emoji_1f473=0x7f02025e;
        /** R.drawable.emoji_1f474. */
        public static final int emoji_1f474=0x7f02025f;
        /** R.drawable.emoji_1f475. */
        public static final int emoji_1f475=0x7f020260;
        /** R.drawable.emoji_1f476. */
        public static final int emoji_1f476=0x7f020261;
        /** R.drawable.emoji_1f477. */
        public static final int emoji_1f477=0x7f020262;
        /** R.drawable.emoji_1f478. */
        public static final int emoji_1f478=0x7f020263;
        /** R.drawable.emoji_1f479. */
        public static final int emoji_1f479=0x7f020264;
        /** R.drawable.emoji_1f47a. */
        public static final int emoji_1f47a=0x7f020265;
        /** R.drawable.emoji_1f47b. */
        public static final int emoji_1f47b=0x7f020266;
        /** R.drawable.emoji_1f47c. */
        public static final int emoji_1f47c=0x7f020267;
        /** R.drawable.emoji_1f47d. */
        public static final int emoji_1f47d=0x7f020268;
        /** R.drawable.emoji_1f47e. */
        public static final int emoji_1f47e=0x7f020269;
        /** R.drawable.emoji_1f47f. */
        public static final int emoji_1f47f=0x7f02026a;
        /** R.drawable.emoji_1f480. */
        public static final int emoji_1f480=0x7f02026b;
        /** R.drawable.emoji_1f481. */
        public static final int emoji_1f481=0x7f02026c;
        /** R.drawable.emoji_1f482. */
        public static final int emoji_1f482=0x7f02026d;
        /** R.drawable.emoji_1f483. */
        public static final int emoji_1f483=0x7f02026e;
        /** R.drawable.emoji_1f484. */
        public static final int emoji_1f484=0x7f02026f;
        /** R.drawable.emoji_1f485. */
        public static final int emoji_1f485=0x7f020270;
        /** R.drawable.emoji_1f486. */
        public static final int emoji_1f486=0x7f020271;
        /** R.drawable.emoji_1f487. */
        public static final int emoji_1f487=0x7f020272;
        /** R.drawable.emoji_1f488. */
        public static final int emoji_1f488=0x7f020273;
        /** R.drawable.emoji_1f489. */
        public static final int emoji_1f489=0x7f020274;
        /** R.drawable.emoji_1f48a. */
        public static final int emoji_1f48a=0x7f020275;
        /** R.drawable.emoji_1f48b. */
        public static final int emoji_1f48b=0x7f020276;
        /** R.drawable.emoji_1f48c. */
        public static final int emoji_1f48c=0x7f020277;
        /** R.drawable.emoji_1f48d. */
        public static final int emoji_1f48d=0x7f020278;
        /** R.drawable.emoji_1f48e. */
        public static final int emoji_1f48e=0x7f020279;
        /** R.drawable.emoji_1f48f. */
        public static final int emoji_1f48f=0x7f02027a;
        /** R.drawable.emoji_1f490. */
        public static final int emoji_1f490=0x7f02027b;
        /** R.drawable.emoji_1f491. */
        public static final int emoji_1f491=0x7f02027c;
        /** R.drawable.emoji_1f492. */
        public static final int emoji_1f492=0x7f02027d;
        /** R.drawable.emoji_1f493. */
        public static final int emoji_1f493=0x7f02027e;
        /** R.drawable.emoji_1f494. */
        public static final int emoji_1f494=0x7f02027f;
        /** R.drawable.emoji_1f495. */
        public static final int emoji_1f495=0x7f020280;
        /** R.drawable.emoji_1f496. */
        public static final int emoji_1f496=0x7f020281;
        /** R.drawable.emoji_1f497. */
        public static final int emoji_1f497=0x7f020282;
        /** R.drawable.emoji_1f498. */
        public static final int emoji_1f498=0x7f020283;
        /** R.drawable.emoji_1f499. */
        public static final int emoji_1f499=0x7f020284;
        /** R.drawable.emoji_1f49a. */
        public static final int emoji_1f49a=0x7f020285;
        /** R.drawable.emoji_1f49b. */
        public static final int emoji_1f49b=0x7f020286;
        /** R.drawable.emoji_1f49c. */
        public static final int emoji_1f49c=0x7f020287;
        /** R.drawable.emoji_1f49d. */
        public static final int emoji_1f49d=0x7f020288;
        /** R.drawable.emoji_1f49e. */
        public static final int emoji_1f49e=0x7f020289;
        /** R.drawable.emoji_1f49f. */
        public static final int emoji_1f49f=0x7f02028a;
        /** R.drawable.emoji_1f4a0. */
        public static final int emoji_1f4a0=0x7f02028b;
        /** R.drawable.emoji_1f4a1. */
        public static final int emoji_1f4a1=0x7f02028c;
        /** R.drawable.emoji_1f4a2. */
        public static final int emoji_1f4a2=0x7f02028d;
        /** R.drawable.emoji_1f4a3. */
        public static final int emoji_1f4a3=0x7f02028e;
        /** R.drawable.emoji_1f4a4. */
        public static final int emoji_1f4a4=0x7f02028f;
        /** R.drawable.emoji_1f4a5. */
        public static final int emoji_1f4a5=0x7f020290;
        /** R.drawable.emoji_1f4a6. */
        public static final int emoji_1f4a6=0x7f020291;
        /** R.drawable.emoji_1f4a7. */
        public static final int emoji_1f4a7=0x7f020292;
        /** R.drawable.emoji_1f4a8. */
        public static final int emoji_1f4a8=0x7f020293;
        /** R.drawable.emoji_1f4a9. */
        public static final int emoji_1f4a9=0x7f020294;
        /** R.drawable.emoji_1f4aa. */
        public static final int emoji_1f4aa=0x7f020295;
        /** R.drawable.emoji_1f4ab. */
        public static final int emoji_1f4ab=0x7f020296;
        /** R.drawable.emoji_1f4ac. */
        public static final int emoji_1f4ac=0x7f020297;
        /** R.drawable.emoji_1f4ad. */
        public static final int emoji_1f4ad=0x7f020298;
        /** R.drawable.emoji_1f4ae. */
        public static final int emoji_1f4ae=0x7f020299;
        /** R.drawable.emoji_1f4af. */
        public static final int emoji_1f4af=0x7f02029a;
        /** R.drawable.emoji_1f4b0. */
        public static final int emoji_1f4b0=0x7f02029b;
        /** R.drawable.emoji_1f4b1. */
        public static final int emoji_1f4b1=0x7f02029c;
        /** R.drawable.emoji_1f4b2. */
        public static final int emoji_1f4b2=0x7f02029d;
        /** R.drawable.emoji_1f4b3. */
        public static final int emoji_1f4b3=0x7f02029e;
        /** R.drawable.emoji_1f4b4. */
        public static final int emoji_1f4b4=0x7f02029f;
        /** R.drawable.emoji_1f4b5. */
        public static final int emoji_1f4b5=0x7f0202a0;
        /** R.drawable.emoji_1f4b6. */
        public static final int emoji_1f4b6=0x7f0202a1;
        /** R.drawable.emoji_1f4b7. */
        public static final int emoji_1f4b7=0x7f0202a2;
        /** R.drawable.emoji_1f4b8. */
        public static final int emoji_1f4b8=0x7f0202a3;
        /** R.drawable.emoji_1f4b9. */
        public static final int emoji_1f4b9=0x7f0202a4;
        /** R.drawable.emoji_1f4ba. */
        public static final int emoji_1f4ba=0x7f0202a5;
        /** R.drawable.emoji_1f4bb. */
        public static final int emoji_1f4bb=0x7f0202a6;
        /** R.drawable.emoji_1f4bc. */
        public static final int emoji_1f4bc=0x7f0202a7;
        /** R.drawable.emoji_1f4bd. */
        public static final int emoji_1f4bd=0x7f0202a8;
        /** R.drawable.emoji_1f4be. */
        public static final int emoji_1f4be=0x7f0202a9;
        /** R.drawable.emoji_1f4bf. */
        public static final int emoji_1f4bf=0x7f0202aa;
        /** R.drawable.emoji_1f4c0. */
        public static final int emoji_1f4c0=0x7f0202ab;
        /** R.drawable.emoji_1f4c1. */
        public static final int emoji_1f4c1=0x7f0202ac;
        /** R.drawable.emoji_1f4c2. */
        public static final int emoji_1f4c2=0x7f0202ad;
        /** R.drawable.emoji_1f4c3. */
        public static final int emoji_1f4c3=0x7f0202ae;
        /** R.drawable.emoji_1f4c4. */
        public static final int emoji_1f4c4=0x7f0202af;
        /** R.drawable.emoji_1f4c5. */
        public static final int emoji_1f4c5=0x7f0202b0;
        /** R.drawable.emoji_1f4c6. */
        public static final int emoji_1f4c6=0x7f0202b1;
        /** R.drawable.emoji_1f4c7. */
        public static final int emoji_1f4c7=0x7f0202b2;
        /** R.drawable.emoji_1f4c8. */
        public static final int emoji_1f4c8=0x7f0202b3;
        /** R.drawable.emoji_1f4c9. */
        public static final int emoji_1f4c9=0x7f0202b4;
        /** R.drawable.emoji_1f4ca. */
        public static final int emoji_1f4ca=0x7f0202b5;
        /** R.drawable.emoji_1f4cb. */
        public static final int emoji_1f4cb=0x7f0202b6;
        /** R.drawable.emoji_1f4cc. */
        public static final int emoji_1f4cc=0x7f0202b7;
        /** R.drawable.emoji_1f4cd. */
        public static final int emoji_1f4cd=0x7f0202b8;
        /** R.drawable.emoji_1f4ce. */
        public static final int emoji_1f4ce=0x7f0202b9;
        /** R.drawable.emoji_1f4cf. */
        public static final int emoji_1f4cf=0x7f0202ba;
        /** R.drawable.emoji_1f4d0. */
        public static final int emoji_1f4d0=0x7f0202bb;
        /** R.drawable.emoji_1f4d1. */
        public static final int emoji_1f4d1=0x7f0202bc;
        /** R.drawable.emoji_1f4d2. */
        public static final int emoji_1f4d2=0x7f0202bd;
        /** R.drawable.emoji_1f4d3. */
        public static final int emoji_1f4d3=0x7f0202be;
        /** R.drawable.emoji_1f4d4. */
        public static final int emoji_1f4d4=0x7f0202bf;
        /** R.drawable.emoji_1f4d5. */
        public static final int emoji_1f4d5=0x7f0202c0;
        /** R.drawable.emoji_1f4d6. */
        public static final int emoji_1f4d6=0x7f0202c1;
        /** R.drawable.emoji_1f4d7. */
        public static final int emoji_1f4d7=0x7f0202c2;
        /** R.drawable.emoji_1f4d8. */
        public static final int emoji_1f4d8=0x7f0202c3;
        /** R.drawable.emoji_1f4d9. */
        public static final int emoji_1f4d9=0x7f0202c4;
        /** R.drawable.emoji_1f4da. */
        public static final int emoji_1f4da=0x7f0202c5;
        /** R.drawable.emoji_1f4db. */
        public static final int emoji_1f4db=0x7f0202c6;
        /** R.drawable.emoji_1f4dc. */
        public static final int emoji_1f4dc=0x7f0202c7;
        /** R.drawable.emoji_1f4dd. */
        public static final int emoji_1f4dd=0x7f0202c8;
        /** R.drawable.emoji_1f4de. */
        public static final int emoji_1f4de=0x7f0202c9;
        /** R.drawable.emoji_1f4df. */
        public static final int emoji_1f4df=0x7f0202ca;
        /** R.drawable.emoji_1f4e0. */
        public static final int emoji_1f4e0=0x7f0202cb;
        /** R.drawable.emoji_1f4e1. */
        public static final int emoji_1f4e1=0x7f0202cc;
        /** R.drawable.emoji_1f4e2. */
        public static final int emoji_1f4e2=0x7f0202cd;
        /** R.drawable.emoji_1f4e3. */
        public static final int emoji_1f4e3=0x7f0202ce;
        /** R.drawable.emoji_1f4e4. */
        public static final int emoji_1f4e4=0x7f0202cf;
        /** R.drawable.emoji_1f4e5. */
        public static final int emoji_1f4e5=0x7f0202d0;
        /** R.drawable.emoji_1f4e6. */
        public static final int emoji_1f4e6=0x7f0202d1;
        /** R.drawable.emoji_1f4e7. */
        public static final int emoji_1f4e7=0x7f0202d2;
        /** R.drawable.emoji_1f4e8. */
        public static final int emoji_1f4e8=0x7f0202d3;
        /** R.drawable.emoji_1f4e9. */
        public static final int emoji_1f4e9=0x7f0202d4;
        /** R.drawable.emoji_1f4ea. */
        public static final int emoji_1f4ea=0x7f0202d5;
        /** R.drawable.emoji_1f4eb. */
        public static final int emoji_1f4eb=0x7f0202d6;
        /** R.drawable.emoji_1f4ec. */
        public static final int emoji_1f4ec=0x7f0202d7;
        /** R.drawable.emoji_1f4ed. */
        public static final int emoji_1f4ed=0x7f0202d8;
        /** R.drawable.emoji_1f4ee. */
        public static final int emoji_1f4ee=0x7f0202d9;
        /** R.drawable.emoji_1f4ef. */
        public static final int emoji_1f4ef=0x7f0202da;
        /** R.drawable.emoji_1f4f0. */
        public static final int emoji_1f4f0=0x7f0202db;
        /** R.drawable.emoji_1f4f1. */
        public static final int emoji_1f4f1=0x7f0202dc;
        /** R.drawable.emoji_1f4f2. */
        public static final int emoji_1f4f2=0x7f0202dd;
        /** R.drawable.emoji_1f4f3. */
        public static final int emoji_1f4f3=0x7f0202de;
        /** R.drawable.emoji_1f4f4. */
        public static final int emoji_1f4f4=0x7f0202df;
        /** R.drawable.emoji_1f4f5. */
        public static final int emoji_1f4f5=0x7f0202e0;
        /** R.drawable.emoji_1f4f6. */
        public static final int emoji_1f4f6=0x7f0202e1;
        /** R.drawable.emoji_1f4f7. */
        public static final int emoji_1f4f7=0x7f0202e2;
        /** R.drawable.emoji_1f4f9. */
        public static final int emoji_1f4f9=0x7f0202e3;
        /** R.drawable.emoji_1f4fa. */
        public static final int emoji_1f4fa=0x7f0202e4;
        /** R.drawable.emoji_1f4fb. */
        public static final int emoji_1f4fb=0x7f0202e5;
        /** R.drawable.emoji_1f4fc. */
        public static final int emoji_1f4fc=0x7f0202e6;
        /** R.drawable.emoji_1f500. */
        public static final int emoji_1f500=0x7f0202e7;
        /** R.drawable.emoji_1f501. */
        public static final int emoji_1f501=0x7f0202e8;
        /** R.drawable.emoji_1f502. */
        public static final int emoji_1f502=0x7f0202e9;
        /** R.drawable.emoji_1f503. */
        public static final int emoji_1f503=0x7f0202ea;
        /** R.drawable.emoji_1f504. */
        public static final int emoji_1f504=0x7f0202eb;
        /** R.drawable.emoji_1f505. */
        public static final int emoji_1f505=0x7f0202ec;
        /** R.drawable.emoji_1f506. */
        public static final int emoji_1f506=0x7f0202ed;
        /** R.drawable.emoji_1f507. */
        public static final int emoji_1f507=0x7f0202ee;
        /** R.drawable.emoji_1f508. */
        public static final int emoji_1f508=0x7f0202ef;
        /** R.drawable.emoji_1f509. */
        public static final int emoji_1f509=0x7f0202f0;
        /** R.drawable.emoji_1f50a. */
        public static final int emoji_1f50a=0x7f0202f1;
        /** R.drawable.emoji_1f50b. */
        public static final int emoji_1f50b=0x7f0202f2;
        /** R.drawable.emoji_1f50c. */
        public static final int emoji_1f50c=0x7f0202f3;
        /** R.drawable.emoji_1f50d. */
        public static final int emoji_1f50d=0x7f0202f4;
        /** R.drawable.emoji_1f50e. */
        public static final int emoji_1f50e=0x7f0202f5;
        /** R.drawable.emoji_1f50f. */
        public static final int emoji_1f50f=0x7f0202f6;
        /** R.drawable.emoji_1f510. */
        public static final int emoji_1f510=0x7f0202f7;
        /** R.drawable.emoji_1f511. */
        public static final int emoji_1f511=0x7f0202f8;
        /** R.drawable.emoji_1f512. */
        public static final int emoji_1f512=0x7f0202f9;
        /** R.drawable.emoji_1f513. */
        public static final int emoji_1f513=0x7f0202fa;
        /** R.drawable.emoji_1f514. */
        public static final int emoji_1f514=0x7f0202fb;
        /** R.drawable.emoji_1f515. */
        public static final int emoji_1f515=0x7f0202fc;
        /** R.drawable.emoji_1f516. */
        public static final int emoji_1f516=0x7f0202fd;
        /** R.drawable.emoji_1f517. */
        public static final int emoji_1f517=0x7f0202fe;
        /** R.drawable.emoji_1f518. */
        public static final int emoji_1f518=0x7f0202ff;
        /** R.drawable.emoji_1f519. */
        public static final int emoji_1f519=0x7f020300;
        /** R.drawable.emoji_1f51a. */
        public static final int emoji_1f51a=0x7f020301;
        /** R.drawable.emoji_1f51b. */
        public static final int emoji_1f51b=0x7f020302;
        /** R.drawable.emoji_1f51c. */
        public static final int emoji_1f51c=0x7f020303;
        /** R.drawable.emoji_1f51d. */
        public static final int emoji_1f51d=0x7f020304;
        /** R.drawable.emoji_1f51e. */
        public static final int emoji_1f51e=0x7f020305;
        /** R.drawable.emoji_1f51f. */
        public static final int emoji_1f51f=0x7f020306;
        /** R.drawable.emoji_1f520. */
        public static final int emoji_1f520=0x7f020307;
        /** R.drawable.emoji_1f521. */
        public static final int emoji_1f521=0x7f020308;
        /** R.drawable.emoji_1f522. */
        public static final int emoji_1f522=0x7f020309;
        /** R.drawable.emoji_1f523. */
        public static final int emoji_1f523=0x7f02030a;
        /** R.drawable.emoji_1f524. */
        public static final int emoji_1f524=0x7f02030b;
        /** R.drawable.emoji_1f525. */
        public static final int emoji_1f525=0x7f02030c;
        /** R.drawable.emoji_1f526. */
        public static final int emoji_1f526=0x7f02030d;
        /** R.drawable.emoji_1f527. */
        public static final int emoji_1f527=0x7f02030e;
        /** R.drawable.emoji_1f528. */
        public static final int emoji_1f528=0x7f02030f;
        /** R.drawable.emoji_1f529. */
        public static final int emoji_1f529=0x7f020310;
        /** R.drawable.emoji_1f52a. */
        public static final int emoji_1f52a=0x7f020311;
        /** R.drawable.emoji_1f52b. */
        public static final int emoji_1f52b=0x7f020312;
        /** R.drawable.emoji_1f52c. */
        public static final int emoji_1f52c=0x7f020313;
        /** R.drawable.emoji_1f52d. */
        public static final int emoji_1f52d=0x7f020314;
        /** R.drawable.emoji_1f52e. */
        public static final int emoji_1f52e=0x7f020315;
        /** R.drawable.emoji_1f52f. */
        public static final int emoji_1f52f=0x7f020316;
        /** R.drawable.emoji_1f530. */
        public static final int emoji_1f530=0x7f020317;
        /** R.drawable.emoji_1f531. */
        public static final int emoji_1f531=0x7f020318;
        /** R.drawable.emoji_1f532. */
        public static final int emoji_1f532=0x7f020319;
        /** R.drawable.emoji_1f533. */
        public static final int emoji_1f533=0x7f02031a;
        /** R.drawable.emoji_1f534. */
        public static final int emoji_1f534=0x7f02031b;
        /** R.drawable.emoji_1f535. */
        public static final int emoji_1f535=0x7f02031c;
        /** R.drawable.emoji_1f536. */
        public static final int emoji_1f536=0x7f02031d;
        /** R.drawable.emoji_1f537. */
        public static final int emoji_1f537=0x7f02031e;
        /** R.drawable.emoji_1f538. */
        public static final int emoji_1f538=0x7f02031f;
        /** R.drawable.emoji_1f539. */
        public static final int emoji_1f539=0x7f020320;
        /** R.drawable.emoji_1f53a. */
        public static final int emoji_1f53a=0x7f020321;
        /** R.drawable.emoji_1f53b. */
        public static final int emoji_1f53b=0x7f020322;
        /** R.drawable.emoji_1f53c. */
        public static final int emoji_1f53c=0x7f020323;
        /** R.drawable.emoji_1f53d. */
        public static final int emoji_1f53d=0x7f020324;
        public static final int emoji_1f550 = 0x7f020325;
        public static final int emoji_1f551 = 0x7f020326;
        public static final int emoji_1f552 = 0x7f020327;
        public static final int emoji_1f553 = 0x7f020328;
        public static final int emoji_1f554 = 0x7f020329;
        public static final int emoji_1f555 = 0x7f02032a;
        public static final int emoji_1f556 = 0x7f02032b;
        public static final int emoji_1f557 = 0x7f02032c;
        public static final int emoji_1f558 = 0x7f02032d;
        public static final int emoji_1f559 = 0x7f02032e;
        public static final int emoji_1f55a = 0x7f02032f;
        public static final int emoji_1f55b = 0x7f020330;
        public static final int emoji_1f55c = 0x7f020331;
        public static final int emoji_1f55d = 0x7f020332;
        public static final int emoji_1f55e = 0x7f020333;
        public static final int emoji_1f55f = 0x7f020334;
        public static final int emoji_1f560 = 0x7f020335;
        public static final int emoji_1f561 = 0x7f020336;
        public static final int emoji_1f562 = 0x7f020337;
        public static final int emoji_1f563 = 0x7f020338;
        public static final int emoji_1f564 = 0x7f020339;
        public static final int emoji_1f565 = 0x7f02033a;
        public static final int emoji_1f566 = 0x7f02033b;
        public static final int emoji_1f567 = 0x7f02033c;
        public static final int emoji_1f5fb = 0x7f02033d;
        public static final int emoji_1f5fc = 0x7f02033e;
        public static final int emoji_1f5fd = 0x7f02033f;
        public static final int emoji_1f5fe = 0x7f020340;
        public static final int emoji_1f5ff = 0x7f020341;
        public static final int emoji_1f600 = 0x7f020342;
        public static final int emoji_1f601 = 0x7f020343;
        public static final int emoji_1f602 = 0x7f020344;
        public static final int emoji_1f603 = 0x7f020345;
        public static final int emoji_1f604 = 0x7f020346;
        public static final int emoji_1f605 = 0x7f020347;
        public static final int emoji_1f606 = 0x7f020348;
        public static final int emoji_1f607 = 0x7f020349;
        public static final int emoji_1f608 = 0x7f02034a;
        public static final int emoji_1f609 = 0x7f02034b;
        public static final int emoji_1f60a = 0x7f02034c;
        public static final int emoji_1f60b = 0x7f02034d;
        public static final int emoji_1f60c = 0x7f02034e;
        public static final int emoji_1f60d = 0x7f02034f;
        public static final int emoji_1f60e = 0x7f020350;
        public static final int emoji_1f60f = 0x7f020351;
        public static final int emoji_1f610 = 0x7f020352;
        public static final int emoji_1f611 = 0x7f020353;
        public static final int emoji_1f612 = 0x7f020354;
        public static final int emoji_1f613 = 0x7f020355;
        public static final int emoji_1f614 = 0x7f020356;
        public static final int emoji_1f615 = 0x7f020357;
        public static final int emoji_1f616 = 0x7f020358;
        public static final int emoji_1f617 = 0x7f020359;
        public static final int emoji_1f618 = 0x7f02035a;
        public static final int emoji_1f619 = 0x7f02035b;
        public static final int emoji_1f61a = 0x7f02035c;
        public static final int emoji_1f61b = 0x7f02035d;
        public static final int emoji_1f61c = 0x7f02035e;
        public static final int emoji_1f61d = 0x7f02035f;
        public static final int emoji_1f61e = 0x7f020360;
        public static final int emoji_1f61f = 0x7f020361;
        public static final int emoji_1f620 = 0x7f020362;
        public static final int emoji_1f621 = 0x7f020363;
        public static final int emoji_1f622 = 0x7f020364;
        public static final int emoji_1f623 = 0x7f020365;
        public static final int emoji_1f624 = 0x7f020366;
        public static final int emoji_1f625 = 0x7f020367;
        public static final int emoji_1f626 = 0x7f020368;
        public static final int emoji_1f627 = 0x7f020369;
        public static final int emoji_1f628 = 0x7f02036a;
        public static final int emoji_1f629 = 0x7f02036b;
        public static final int emoji_1f62a = 0x7f02036c;
        public static final int emoji_1f62b = 0x7f02036d;
        public static final int emoji_1f62c = 0x7f02036e;
        public static final int emoji_1f62d = 0x7f02036f;
        public static final int emoji_1f62e = 0x7f020370;
        public static final int emoji_1f62f = 0x7f020371;
        public static final int emoji_1f630 = 0x7f020372;
        public static final int emoji_1f631 = 0x7f020373;
        public static final int emoji_1f632 = 0x7f020374;
        public static final int emoji_1f633 = 0x7f020375;
        public static final int emoji_1f634 = 0x7f020376;
        public static final int emoji_1f635 = 0x7f020377;
        public static final int emoji_1f636 = 0x7f020378;
        public static final int emoji_1f637 = 0x7f020379;
        public static final int emoji_1f638 = 0x7f02037a;
        public static final int emoji_1f639 = 0x7f02037b;
        public static final int emoji_1f63a = 0x7f02037c;
        public static final int emoji_1f63b = 0x7f02037d;
        public static final int emoji_1f63c = 0x7f02037e;
        public static final int emoji_1f63d = 0x7f02037f;
        public static final int emoji_1f63e = 0x7f020380;
        public static final int emoji_1f63f = 0x7f020381;
        public static final int emoji_1f640 = 0x7f020382;
        public static final int emoji_1f645 = 0x7f020383;
        public static final int emoji_1f646 = 0x7f020384;
        public static final int emoji_1f647 = 0x7f020385;
        public static final int emoji_1f648 = 0x7f020386;
        public static final int emoji_1f649 = 0x7f020387;
        public static final int emoji_1f64a = 0x7f020388;
        public static final int emoji_1f64b = 0x7f020389;
        public static final int emoji_1f64c = 0x7f02038a;
        public static final int emoji_1f64d = 0x7f02038b;
        public static final int emoji_1f64e = 0x7f02038c;
        public static final int emoji_1f64f = 0x7f02038d;
        public static final int emoji_1f680 = 0x7f02038e;
        public static final int emoji_1f681 = 0x7f02038f;
        public static final int emoji_1f682 = 0x7f020390;
        public static final int emoji_1f683 = 0x7f020391;
        public static final int emoji_1f684 = 0x7f020392;
        public static final int emoji_1f685 = 0x7f020393;
        public static final int emoji_1f686 = 0x7f020394;
        public static final int emoji_1f687 = 0x7f020395;
        public static final int emoji_1f688 = 0x7f020396;
        public static final int emoji_1f689 = 0x7f020397;
        public static final int emoji_1f68a = 0x7f020398;
        public static final int emoji_1f68b = 0x7f020399;
        public static final int emoji_1f68c = 0x7f02039a;
        public static final int emoji_1f68d = 0x7f02039b;
        public static final int emoji_1f68e = 0x7f02039c;
        public static final int emoji_1f68f = 0x7f02039d;
        public static final int emoji_1f690 = 0x7f02039e;
        public static final int emoji_1f691 = 0x7f02039f;
        public static final int emoji_1f692 = 0x7f0203a0;
        public static final int emoji_1f693 = 0x7f0203a1;
        public static final int emoji_1f694 = 0x7f0203a2;
        public static final int emoji_1f695 = 0x7f0203a3;
        public static final int emoji_1f696 = 0x7f0203a4;
        public static final int emoji_1f697 = 0x7f0203a5;
        public static final int emoji_1f698 = 0x7f0203a6;
        public static final int emoji_1f699 = 0x7f0203a7;
        public static final int emoji_1f69a = 0x7f0203a8;
        public static final int emoji_1f69b = 0x7f0203a9;
        public static final int emoji_1f69c = 0x7f0203aa;
        public static final int emoji_1f69d = 0x7f0203ab;
        public static final int emoji_1f69e = 0x7f0203ac;
        public static final int emoji_1f69f = 0x7f0203ad;
        public static final int emoji_1f6a0 = 0x7f0203ae;
        public static final int emoji_1f6a1 = 0x7f0203af;
        public static final int emoji_1f6a2 = 0x7f0203b0;
        public static final int emoji_1f6a3 = 0x7f0203b1;
        public static final int emoji_1f6a4 = 0x7f0203b2;
        public static final int emoji_1f6a5 = 0x7f0203b3;
        public static final int emoji_1f6a6 = 0x7f0203b4;
        public static final int emoji_1f6a7 = 0x7f0203b5;
        public static final int emoji_1f6a8 = 0x7f0203b6;
        public static final int emoji_1f6a9 = 0x7f0203b7;
        public static final int emoji_1f6aa = 0x7f0203b8;
        public static final int emoji_1f6ab = 0x7f0203b9;
        public static final int emoji_1f6ac = 0x7f0203ba;
        public static final int emoji_1f6ad = 0x7f0203bb;
        public static final int emoji_1f6ae = 0x7f0203bc;
        public static final int emoji_1f6af = 0x7f0203bd;
        public static final int emoji_1f6b0 = 0x7f0203be;
        public static final int emoji_1f6b1 = 0x7f0203bf;
        public static final int emoji_1f6b2 = 0x7f0203c0;
        public static final int emoji_1f6b3 = 0x7f0203c1;
        public static final int emoji_1f6b4 = 0x7f0203c2;
        public static final int emoji_1f6b5 = 0x7f0203c3;
        public static final int emoji_1f6b6 = 0x7f0203c4;
        public static final int emoji_1f6b7 = 0x7f0203c5;
        public static final int emoji_1f6b8 = 0x7f0203c6;
        public static final int emoji_1f6b9 = 0x7f0203c7;
        public static final int emoji_1f6ba = 0x7f0203c8;
        public static final int emoji_1f6bb = 0x7f0203c9;
        public static final int emoji_1f6bc = 0x7f0203ca;
        public static final int emoji_1f6bd = 0x7f0203cb;
        public static final int emoji_1f6be = 0x7f0203cc;
        public static final int emoji_1f6bf = 0x7f0203cd;
        public static final int emoji_1f6c0 = 0x7f0203ce;
        public static final int emoji_1f6c1 = 0x7f0203cf;
        public static final int emoji_1f6c2 = 0x7f0203d0;
        public static final int emoji_1f6c3 = 0x7f0203d1;
        public static final int emoji_1f6c4 = 0x7f0203d2;
        public static final int emoji_1f6c5 = 0x7f0203d3;
        public static final int emoji_203c = 0x7f0203d4;
        public static final int emoji_2049 = 0x7f0203d5;
        public static final int emoji_2122 = 0x7f0203d6;
        public static final int emoji_2139 = 0x7f0203d7;
        public static final int emoji_2194 = 0x7f0203d8;
        public static final int emoji_2195 = 0x7f0203d9;
        public static final int emoji_2196 = 0x7f0203da;
        public static final int emoji_2197 = 0x7f0203db;
        public static final int emoji_2198 = 0x7f0203dc;
        public static final int emoji_2199 = 0x7f0203dd;
        public static final int emoji_21a9 = 0x7f0203de;
        public static final int emoji_21aa = 0x7f0203df;
        public static final int emoji_231a = 0x7f0203e0;
        public static final int emoji_231b = 0x7f0203e1;
        public static final int emoji_23e9 = 0x7f0203e2;
        public static final int emoji_23ea = 0x7f0203e3;
        public static final int emoji_23eb = 0x7f0203e4;
        public static final int emoji_23ec = 0x7f0203e5;
        public static final int emoji_23f0 = 0x7f0203e6;
        public static final int emoji_23f3 = 0x7f0203e7;
        public static final int emoji_24c2 = 0x7f0203e8;
        public static final int emoji_25aa = 0x7f0203e9;
        public static final int emoji_25ab = 0x7f0203ea;
        public static final int emoji_25b6 = 0x7f0203eb;
        public static final int emoji_25c0 = 0x7f0203ec;
        public static final int emoji_25fb = 0x7f0203ed;
        public static final int emoji_25fc = 0x7f0203ee;
        public static final int emoji_25fd = 0x7f0203ef;
        public static final int emoji_25fe = 0x7f0203f0;
        public static final int emoji_2600 = 0x7f0203f1;
        public static final int emoji_2601 = 0x7f0203f2;
        public static final int emoji_260e = 0x7f0203f3;
        public static final int emoji_2611 = 0x7f0203f4;
        public static final int emoji_2614 = 0x7f0203f5;
        public static final int emoji_2615 = 0x7f0203f6;
        public static final int emoji_261d = 0x7f0203f7;
        public static final int emoji_263a = 0x7f0203f8;
        public static final int emoji_2648 = 0x7f0203f9;
        public static final int emoji_2649 = 0x7f0203fa;
        public static final int emoji_264a = 0x7f0203fb;
        public static final int emoji_264b = 0x7f0203fc;
        public static final int emoji_264c = 0x7f0203fd;
        public static final int emoji_264d = 0x7f0203fe;
        public static final int emoji_264e = 0x7f0203ff;
        public static final int emoji_264f = 0x7f020400;
        public static final int emoji_2650 = 0x7f020401;
        public static final int emoji_2651 = 0x7f020402;
        public static final int emoji_2652 = 0x7f020403;
        public static final int emoji_2653 = 0x7f020404;
        public static final int emoji_2660 = 0x7f020405;
        public static final int emoji_2663 = 0x7f020406;
        public static final int emoji_2665 = 0x7f020407;
        public static final int emoji_2666 = 0x7f020408;
        public static final int emoji_2668 = 0x7f020409;
        public static final int emoji_267b = 0x7f02040a;
        public static final int emoji_267f = 0x7f02040b;
        public static final int emoji_2693 = 0x7f02040c;
        public static final int emoji_26a0 = 0x7f02040d;
        public static final int emoji_26a1 = 0x7f02040e;
        public static final int emoji_26aa = 0x7f02040f;
        public static final int emoji_26ab = 0x7f020410;
        public static final int emoji_26bd = 0x7f020411;
        public static final int emoji_26be = 0x7f020412;
        public static final int emoji_26c4 = 0x7f020413;
        public static final int emoji_26c5 = 0x7f020414;
        public static final int emoji_26ce = 0x7f020415;
        public static final int emoji_26d4 = 0x7f020416;
        public static final int emoji_26ea = 0x7f020417;
        public static final int emoji_26f2 = 0x7f020418;
        public static final int emoji_26f3 = 0x7f020419;
        public static final int emoji_26f5 = 0x7f02041a;
        public static final int emoji_26fa = 0x7f02041b;
        public static final int emoji_26fd = 0x7f02041c;
        public static final int emoji_2702 = 0x7f02041d;
        public static final int emoji_2705 = 0x7f02041e;
        public static final int emoji_2708 = 0x7f02041f;
        public static final int emoji_2709 = 0x7f020420;
        public static final int emoji_270a = 0x7f020421;
        public static final int emoji_270b = 0x7f020422;
        public static final int emoji_270c = 0x7f020423;
        public static final int emoji_270f = 0x7f020424;
        public static final int emoji_2712 = 0x7f020425;
        public static final int emoji_2714 = 0x7f020426;
        public static final int emoji_2716 = 0x7f020427;
        public static final int emoji_2728 = 0x7f020428;
        public static final int emoji_2733 = 0x7f020429;
        public static final int emoji_2734 = 0x7f02042a;
        public static final int emoji_2744 = 0x7f02042b;
        public static final int emoji_2747 = 0x7f02042c;
        public static final int emoji_274c = 0x7f02042d;
        public static final int emoji_274e = 0x7f02042e;
        public static final int emoji_2753 = 0x7f02042f;
        public static final int emoji_2754 = 0x7f020430;
        public static final int emoji_2755 = 0x7f020431;
        public static final int emoji_2757 = 0x7f020432;
        public static final int emoji_2764 = 0x7f020433;
        public static final int emoji_2795 = 0x7f020434;
        public static final int emoji_2796 = 0x7f020435;
        public static final int emoji_2797 = 0x7f020436;
        public static final int emoji_27a1 = 0x7f020437;
        public static final int emoji_27b0 = 0x7f020438;
        public static final int emoji_27bf = 0x7f020439;
        public static final int emoji_2934 = 0x7f02043a;
        public static final int emoji_2935 = 0x7f02043b;
        public static final int emoji_2b05 = 0x7f02043c;
        public static final int emoji_2b06 = 0x7f02043d;
        public static final int emoji_2b07 = 0x7f02043e;
        public static final int emoji_2b1b = 0x7f02043f;
        public static final int emoji_2b1c = 0x7f020440;
        public static final int emoji_2b50 = 0x7f020441;
        public static final int emoji_2b55 = 0x7f020442;
        public static final int emoji_3030 = 0x7f020443;
        public static final int emoji_303d = 0x7f020444;
        public static final int emoji_3297 = 0x7f020445;
        public static final int emoji_3299 = 0x7f020446;
        public static final int empty_image = 0x7f020447;
        public static final int empty_img = 0x7f020448;
        public static final int empty_top = 0x7f020449;
        public static final int erweima = 0x7f02044a;
        public static final int exit_btn_bg = 0x7f02044b;
        public static final int expand = 0x7f02044c;
        public static final int f001 = 0x7f02044d;
        public static final int f002 = 0x7f02044e;
        public static final int f003 = 0x7f02044f;
        public static final int f004 = 0x7f020450;
        public static final int f005 = 0x7f020451;
        public static final int f006 = 0x7f020452;
        public static final int f007 = 0x7f020453;
        public static final int f008 = 0x7f020454;
        public static final int f009 = 0x7f020455;
        public static final int f010 = 0x7f020456;
        public static final int f011 = 0x7f020457;
        public static final int f012 = 0x7f020458;
        public static final int f013 = 0x7f020459;
        public static final int f014 = 0x7f02045a;
        public static final int f015 = 0x7f02045b;
        public static final int f016 = 0x7f02045c;
        public static final int f017 = 0x7f02045d;
        public static final int f018 = 0x7f02045e;
        public static final int f019 = 0x7f02045f;
        public static final int f020 = 0x7f020460;
        public static final int f021 = 0x7f020461;
        public static final int f022 = 0x7f020462;
        public static final int f023 = 0x7f020463;
        public static final int f024 = 0x7f020464;
        public static final int f025 = 0x7f020465;
        public static final int f026 = 0x7f020466;
        public static final int f027 = 0x7f020467;
        public static final int f028 = 0x7f020468;
        public static final int f029 = 0x7f020469;
        public static final int f030 = 0x7f02046a;
        public static final int f031 = 0x7f02046b;
        public static final int f032 = 0x7f02046c;
        public static final int f033 = 0x7f02046d;
        public static final int f034 = 0x7f02046e;
        public static final int f035 = 0x7f02046f;
        public static final int f036 = 0x7f020470;
        public static final int f037 = 0x7f020471;
        public static final int f038 = 0x7f020472;
        public static final int f039 = 0x7f020473;
        public static final int f040 = 0x7f020474;
        public static final int f041 = 0x7f020475;
        public static final int f042 = 0x7f020476;
        public static final int f043 = 0x7f020477;
        public static final int f044 = 0x7f020478;
        public static final int f045 = 0x7f020479;
        public static final int f046 = 0x7f02047a;
        public static final int f047 = 0x7f02047b;
        public static final int f048 = 0x7f02047c;
        public static final int f049 = 0x7f02047d;
        public static final int f050 = 0x7f02047e;
        public static final int f051 = 0x7f02047f;
        public static final int f052 = 0x7f020480;
        public static final int f053 = 0x7f020481;
        public static final int f054 = 0x7f020482;
        public static final int f055 = 0x7f020483;
        public static final int f056 = 0x7f020484;
        public static final int f057 = 0x7f020485;
        public static final int f058 = 0x7f020486;
        public static final int f059 = 0x7f020487;
        public static final int f060 = 0x7f020488;
        public static final int f061 = 0x7f020489;
        public static final int f062 = 0x7f02048a;
        public static final int f063 = 0x7f02048b;
        public static final int f064 = 0x7f02048c;
        public static final int f065 = 0x7f02048d;
        public static final int f066 = 0x7f02048e;
        public static final int f067 = 0x7f02048f;
        public static final int f068 = 0x7f020490;
        public static final int f069 = 0x7f020491;
        public static final int f070 = 0x7f020492;
        public static final int f071 = 0x7f020493;
        public static final int f072 = 0x7f020494;
        public static final int f073 = 0x7f020495;
        public static final int f074 = 0x7f020496;
        public static final int f075 = 0x7f020497;
        public static final int f076 = 0x7f020498;
        public static final int f077 = 0x7f020499;
        public static final int f078 = 0x7f02049a;
        public static final int f079 = 0x7f02049b;
        public static final int f080 = 0x7f02049c;
        public static final int f081 = 0x7f02049d;
        public static final int f082 = 0x7f02049e;
        public static final int f083 = 0x7f02049f;
        public static final int f084 = 0x7f0204a0;
        public static final int f10 = 0x7f0204a1;
        public static final int f11 = 0x7f0204a2;
        public static final int f12 = 0x7f0204a3;
        public static final int f13 = 0x7f0204a4;
        public static final int f14 = 0x7f0204a5;
        public static final int f15 = 0x7f0204a6;
        public static final int f16 = 0x7f0204a7;
        public static final int f17 = 0x7f0204a8;
        public static final int f18 = 0x7f0204a9;
        public static final int f19 = 0x7f0204aa;
        public static final int f20 = 0x7f0204ab;
        public static final int f21 = 0x7f0204ac;
        public static final int f22 = 0x7f0204ad;
        public static final int f23 = 0x7f0204ae;
        public static final int f24 = 0x7f0204af;
        public static final int f25 = 0x7f0204b0;
        public static final int f26 = 0x7f0204b1;
        public static final int f27 = 0x7f0204b2;
        public static final int f28 = 0x7f0204b3;
        public static final int f29 = 0x7f0204b4;
        public static final int f30 = 0x7f0204b5;
        public static final int f31 = 0x7f0204b6;
        public static final int f32 = 0x7f0204b7;
        public static final int f33 = 0x7f0204b8;
        public static final int f34 = 0x7f0204b9;
        public static final int f35 = 0x7f0204ba;
        public static final int f36 = 0x7f0204bb;
        public static final int f37 = 0x7f0204bc;
        public static final int f38 = 0x7f0204bd;
        public static final int f39 = 0x7f0204be;
        public static final int f40 = 0x7f0204bf;
        public static final int f41 = 0x7f0204c0;
        public static final int f42 = 0x7f0204c1;
        public static final int f43 = 0x7f0204c2;
        public static final int f44 = 0x7f0204c3;
        public static final int f45 = 0x7f0204c4;
        public static final int f46 = 0x7f0204c5;
        public static final int f47 = 0x7f0204c6;
        public static final int f48 = 0x7f0204c7;
        public static final int f49 = 0x7f0204c8;
        public static final int f50 = 0x7f0204c9;
        public static final int f51 = 0x7f0204ca;
        public static final int f52 = 0x7f0204cb;
        public static final int f53 = 0x7f0204cc;
        public static final int f54 = 0x7f0204cd;
        public static final int f55 = 0x7f0204ce;
        public static final int f56 = 0x7f0204cf;
        public static final int face_bg = 0x7f0204d0;
        public static final int face_more = 0x7f0204d1;
        public static final int face_more_cut = 0x7f0204d2;
        public static final int face_more_pressed = 0x7f0204d3;
        public static final int fail_send = 0x7f0204d4;
        public static final int fav_blue = 0x7f0204d5;
        public static final int fav_blue_on = 0x7f0204d6;
        public static final int fav_mxzy_icon = 0x7f0204d7;
        public static final int fav_white2 = 0x7f0204d8;
        public static final int fav_white_after2 = 0x7f0204d9;
        public static final int favor_res_selected_bg = 0x7f0204da;
        public static final int file_apk = 0x7f0204db;
        public static final int file_chm = 0x7f0204dc;
        public static final int file_excel = 0x7f0204dd;
        public static final int file_flash = 0x7f0204de;
        public static final int file_html = 0x7f0204df;
        public static final int file_media = 0x7f0204e0;
        public static final int file_music = 0x7f0204e1;
        public static final int file_pdf = 0x7f0204e2;
        public static final int file_picture = 0x7f0204e3;
        public static final int file_ppt = 0x7f0204e4;
        public static final int file_text = 0x7f0204e5;
        public static final int file_unkown = 0x7f0204e6;
        public static final int file_word = 0x7f0204e7;
        public static final int file_zip = 0x7f0204e8;
        public static final int finish_teachbook = 0x7f0204e9;
        public static final int flower_bg = 0x7f0204ea;
        public static final int formlist_bottom_bg = 0x7f0204eb;
        public static final int friend_add = 0x7f0204ec;
        public static final int friend_checked = 0x7f0204ed;
        public static final int friend_class = 0x7f0204ee;
        public static final int friend_head=0x7f0204ef;
        public static final int friend_icon=0x7f0204f0;
        public static final int friend_personal=0x7f0204f1;
        public static final int friend_personal_textcolor=0x7f0204f2;
        public static final int friend_uncheck=0x7f0204f3;
        public static final int giftcard_arrow_down=0x7f0204f4;
        public static final int giftcard_arrow_up=0x7f0204f5;
        public static final int giftcard_d_bg=0x7f0204f6;
        public static final int giftcard_l_bg=0x7f0204f7;
        public static final int giftcard_pop_bg1=0x7f0204f8;
        public static final int giftcard_pop_bg2=0x7f0204f9;
        public static final int giftcard_pop_btn1=0x7f0204fa;
        public static final int giftcard_pop_btn2=0x7f0204fb;
        public static final int giftcard_r_bg=0x7f0204fc;
        public static final int grade_child=0x7f0204fd;
        public static final int grade_group=0x7f0204fe;
        public static final int grid_item=0x7f0204ff;
        public static final int grid_select_bg=0x7f020500;
        public static final int group_avatar=0x7f020501;
        public static final int group_chat_numbers=0x7f020502;
        public static final int group_chat_numbers_btn=0x7f020503;
        public static final int guan=0x7f020504;
        public static final int halftrans_white=0x7f020714;
        public static final int headbg=0x7f020505;
        public static final int home_askandanswer=0x7f020506;
        public static final int home_btn_bg=0x7f020507;
        public static final int home_chat=0x7f020508;
        public static final int home_classdynamic=0x7f020509;
        public static final int home_news=0x7f02050a;
        public static final int home_notice_face=0x7f02050b;
        public static final int home_notice_photo=0x7f02050c;
        public static final int home_notice_sel=0x7f02050d;
        public static final int home_notice_sel_image=0x7f02050e;
        public static final int home_notice_take_photo=0x7f02050f;
        public static final int home_notice_voice=0x7f020510;
        public static final int home_parent_onlinehomework=0x7f020511;
        public static final int home_persondynamic=0x7f020512;
        public static final int home_radio=0x7f020513;
        public static final int home_school_homework=0x7f020514;
        public static final int home_school_notify=0x7f020515;
        public static final int home_teachres=0x7f020516;
        public static final int home_tools=0x7f020517;
        public static final int home_tools_click=0x7f020518;
        public static final int home_tools_default=0x7f020519;
        public static final int home_work_mark=0x7f02051a;
        public static final int homelist_time_left=0x7f02051b;
        public static final int homelist_time_right=0x7f02051c;
        public static final int homework_commit_bg=0x7f02051d;
        public static final int homework_icon=0x7f02051e;
        public static final int homework_radio=0x7f02051f;
        public static final int homework_radio_0=0x7f020520;
        public static final int homework_result=0x7f020521;
        public static final int homework_result_bg=0x7f020522;
        public static final int homework_result_press=0x7f020523;
        public static final int horizen_line_blue=0x7f020524;
        public static final int ic_arrow_left=0x7f020525;
        public static final int ic_arrow_right=0x7f020526;
        public static final int ic_cancel=0x7f020527;
        public static final int ic_hl_link=0x7f020528;
        public static final int ic_launcher=0x7f020529;
        public static final int ic_link=0x7f02052a;
        public static final int ic_list=0x7f02052b;
        public static final int ic_magnifying_glass=0x7f02052c;
        public static final int ic_menu=0x7f02052d;
        public static final int ic_more=0x7f02052e;
        public static final int ic_nolink=0x7f02052f;
        public static final int ic_richpush_actionbar_back=0x7f020530;
        public static final int ic_richpush_actionbar_divider=0x7f020531;
        public static final int ic_send=0x7f020532;
        public static final int ic_voice=0x7f020533;
        public static final int icon=0x7f020534;
        public static final int icon5=0x7f020535;
        public static final int icon_app_czbs=0x7f020536;
        public static final int icon_app_msdx=0x7f020537;
        public static final int icon_arrow_down=0x7f020538;
        public static final int icon_arrow_right=0x7f020539;
        public static final int icon_arrow_right_blue=0x7f02053a;
        public static final int icon_card=0x7f02053b;
        public static final int icon_code=0x7f02053c;
        public static final int icon_down=0x7f02053d;
        public static final int icon_flower=0x7f02053e;
        public static final int icon_hf=0x7f02053f;
        public static final int icon_list_folder=0x7f020540;
        public static final int icon_list_unknown=0x7f020541;
        public static final int icon_nickname=0x7f020542;
        public static final int icon_number=0x7f020543;
        public static final int icon_password=0x7f020544;
        public static final int icon_picture=0x7f020545;
        public static final int icon_search=0x7f020546;
        public static final int icon_search_gray=0x7f020547;
        public static final int icon_share=0x7f020548;
        public static final int icon_top=0x7f020549;
        public static final int icon_zfb=0x7f02054a;
        public static final int img10=0x7f02054b;
        public static final int img11=0x7f02054c;
        public static final int img_10=0x7f02054d;
        public static final int indicator_arrow=0x7f02054e;
        public static final int indicator_bg_bottom=0x7f02054f;
        public static final int indicator_bg_top=0x7f020550;
        public static final int indicator_textcolor=0x7f020551;
        public static final int intelligence_first=0x7f020552;
        public static final int intro_11=0x7f020553;
        public static final int intro_12=0x7f020554;
        public static final int intro_13=0x7f020555;
        public static final int istrue=0x7f020556;
        public static final int join_class=0x7f020557;
        public static final int join_clazz=0x7f020558;
        public static final int join_clazz_default=0x7f020559;
        public static final int join_clazz_open=0x7f02055a;
        public static final int join_clazz_uncheck=0x7f02055b;
        public static final int kai=0x7f02055c;
        public static final int line=0x7f02055d;
        public static final int list_divider_line=0x7f02055e;
        public static final int listbtn_activity_app=0x7f02055f;
        public static final int liwu_org=0x7f020560;
        public static final int loading_anim_test_sdk=0x7f020561;
        public static final int loading_failed_icon=0x7f020562;
        public static final int loading_image=0x7f020563;
        public static final int loading_image_xh=0x7f020564;
        public static final int loading_orange_1_test_sdk=0x7f020565;
        public static final int loading_orange_2_test_sdk=0x7f020566;
        public static final int loading_orange_3_test_sdk=0x7f020567;
        public static final int loading_orange_4_test_sdk=0x7f020568;
        public static final int loading_orange_5_test_sdk=0x7f020569;
        public static final int loading_orange_6_test_sdk=0x7f02056a;
        public static final int loading_orange_7_test_sdk=0x7f02056b;
        public static final int loading_orange_8_test_sdk=0x7f02056c;
        public static final int loadmore_btn_bg=0x7f02056d;
        public static final int loadmore_btn_bg_normal=0x7f02056e;
        public static final int loadmore_btn_bg_pressed=0x7f02056f;
        public static final int login_account=0x7f020570;
        public static final int login_circle=0x7f020571;
        public static final int login_press=0x7f020572;
        public static final int login_province=0x7f020573;
        public static final int login_pwd=0x7f020574;
        public static final int login_role=0x7f020575;
        public static final int login_tip_bg=0x7f020576;
        public static final int logo=0x7f020577;
        public static final int logo_qq=0x7f020578;
        public static final int logo_qzone=0x7f020579;
        public static final int logo_sinaweibo=0x7f02057a;
        public static final int logo_teachbook=0x7f02057b;
        public static final int logo_wechat=0x7f02057c;
        public static final int logo_wechatmoments=0x7f02057d;
        public static final int love=0x7f02057e;
        public static final int m_thumb=0x7f02057f;
        public static final int mail_list_space=0x7f020580;
        public static final int main_search=0x7f020581;
        public static final int main_search_bg=0x7f020582;
        public static final int main_title_left=0x7f020583;
        public static final int main_title_left_new=0x7f020584;
        public static final int maintab_app=0x7f020585;
        public static final int maintab_app_default=0x7f020586;
        public static final int maintab_app_disable=0x7f020587;
        public static final int maintab_askanswer=0x7f020588;
        public static final int maintab_askanswer_default=0x7f020589;
        public static final int maintab_askanswer_disable=0x7f02058a;
        public static final int maintab_chat=0x7f02058b;
        public static final int maintab_chat_default=0x7f02058c;
        public static final int maintab_chat_disable=0x7f02058d;
        public static final int maintab_chat_disable2=0x7f02058e;
        public static final int maintab_contacts=0x7f02058f;
        public static final int maintab_contacts_default=0x7f020590;
        public static final int maintab_contacts_selected=0x7f020591;
        public static final int maintab_home=0x7f020592;
        public static final int maintab_home_default=0x7f020593;
        public static final int maintab_home_school=0x7f020594;
        public static final int maintab_home_school_default=0x7f020595;
        public static final int maintab_home_school_disable=0x7f020596;
        public static final int maintab_home_selected=0x7f020597;
        public static final int maintab_indicator_textcolor=0x7f020598;
        public static final int maintab_indicator_textcolor_default=0x7f020715;
        public static final int maintab_indicator_textcolor_disable=0x7f020716;
        public static final int maintab_news=0x7f020599;
        public static final int maintab_news_default=0x7f02059a;
        public static final int maintab_news_disable=0x7f02059b;
        public static final int maintab_resource=0x7f02059c;
        public static final int maintab_resource_default=0x7f02059d;
        public static final int maintab_resource_disable=0x7f02059e;
        public static final int mb_thumb=0x7f02059f;
        public static final int menu_home=0x7f0205a0;
        public static final int menu_home_new=0x7f0205a1;
        public static final int message_notify_avator=0x7f0205a2;
        public static final int message_notify_bg=0x7f0205a3;
        public static final int messagetab=0x7f0205a4;
        public static final int mm_title_back_btn=0x7f0205a5;
        public static final int mm_title_back_focused=0x7f0205a6;
        public static final int mm_title_back_normal=0x7f0205a7;
        public static final int mm_title_back_pressed=0x7f0205a8;
        public static final int mmtitle_bg_alpha=0x7f0205a9;
        public static final int money_thumb=0x7f0205aa;
        public static final int moon=0x7f0205ab;
        public static final int more_camera=0x7f0205ac;
        public static final int more_face=0x7f0205ad;
        public static final int more_pic=0x7f0205ae;
        public static final int more_teachbook=0x7f0205af;
        public static final int msg_error=0x7f0205b0;
        public static final int msg_read=0x7f0205b1;
        public static final int my_common_dialog_btn_center=0x7f0205b2;
        public static final int my_common_dialog_btn_left=0x7f0205b3;
        public static final int my_common_dialog_btn_left_normal=0x7f0205b4;
        public static final int my_common_dialog_btn_left_press=0x7f0205b5;
        public static final int my_common_dialog_btn_right=0x7f0205b6;
        public static final int my_common_dialog_btn_right_normal=0x7f0205b7;
        public static final int my_common_dialog_btn_right_press=0x7f0205b8;
        public static final int my_common_dialog_btn_sure_normal=0x7f0205b9;
        public static final int my_common_dialog_btn_sure_press=0x7f0205ba;
        public static final int my_common_dialog_center_bg=0x7f0205bb;
        public static final int my_common_dialog_top_bg=0x7f0205bc;
        public static final int my_orders=0x7f0205bd;
        public static final int my_store_icon=0x7f0205be;
        public static final int mycard_indicator_textcolor=0x7f0205bf;
        public static final int myorder_indicator_textcolor=0x7f0205c0;
        public static final int new_friend_enter=0x7f0205c1;
        public static final int new_nenu_left=0x7f0205c2;
        public static final int new_nenu_right=0x7f0205c3;
        public static final int news_category_btn_bg=0x7f0205c4;
        public static final int news_content_btn_ng=0x7f0205c5;
        public static final int news_content_edit_bg=0x7f0205c6;
        public static final int news_daojishi=0x7f0205c7;
        public static final int news_fh=0x7f0205c8;
        public static final int news_grid_selected_bg=0x7f0205c9;
        public static final int news_middle_lift_bg=0x7f0205ca;
        public static final int news_middle_right=0x7f0205cb;
        public static final int news_share_btn_default=0x7f020717;
        public static final int news_share_btn_pressed=0x7f020718;
        public static final int news_share_edit_bg=0x7f0205cc;
        public static final int nm_thumb=0x7f0205cd;
        public static final int no_thumb=0x7f0205ce;
        public static final int nodata_answer=0x7f0205cf;
        public static final int normal=0x7f0205d0;
        public static final int notice_voice=0x7f0205d1;
        public static final int notice_voice_bg=0x7f0205d2;
        public static final int notice_voice_playing_f1=0x7f0205d3;
        public static final int notice_voice_playing_f2=0x7f0205d4;
        public static final int notice_voice_playing_f3=0x7f0205d5;
        public static final int online_homework=0x7f0205d6;
        public static final int online_question=0x7f0205d7;
        public static final int open_app_btn=0x7f0205d8;
        public static final int order_blue_indicator=0x7f020719;
        public static final int order_btn_press_big=0x7f0205d9;
        public static final int order_btn_press_little=0x7f0205da;
        public static final int order_btn_press_middle=0x7f0205db;
        public static final int order_gray_indicator=0x7f02071a;
        public static final int order_item_press=0x7f0205dc;
        public static final int order_null_pic=0x7f0205dd;
        public static final int pack_search_arrow=0x7f0205de;
        public static final int page_num=0x7f0205df;
        public static final int password_checkbox_style=0x7f0205e0;
        public static final int pay_result_failed=0x7f0205e1;
        public static final int pay_result_success=0x7f0205e2;
        public static final int pen_green=0x7f0205e3;
        public static final int pen_yellow=0x7f0205e4;
        public static final int person_btn_press=0x7f0205e5;
        public static final int person_space_icon=0x7f0205e6;
        public static final int personal_space=0x7f0205e7;
        public static final int photo_add=0x7f0205e8;
        public static final int photo_add_h=0x7f0205e9;
        public static final int photo_choose_custom_bg=0x7f0205ea;
        public static final int pic_in_failed=0x7f0205eb;
        public static final int pic_more=0x7f0205ec;
        public static final int pic_more_cut=0x7f0205ed;
        public static final int pic_more_pressed=0x7f0205ee;
        public static final int pic_out_failed=0x7f0205ef;
        public static final int pic_storge_button=0x7f0205f0;
        public static final int picture_img=0x7f0205f1;
        public static final int play=0x7f0205f2;
        public static final int play_black=0x7f0205f3;
        public static final int point_pic=0x7f0205f4;
        public static final int pop_bg=0x7f0205f5;
        public static final int pop_checkbox_style=0x7f0205f6;
        public static final int power_set=0x7f0205f7;
        public static final int province_choice=0x7f0205f8;
        public static final int province_left_btn=0x7f0205f9;
        public static final int pulltorefresh_arrow=0x7f0205fa;
        public static final int qrcode_sav_pic=0x7f0205fb;
        public static final int question2=0x7f0205fc;
        public static final int question_block_bg=0x7f0205fd;
        public static final int question_detail_send_edit_bg=0x7f0205fe;
        public static final int question_icon_down=0x7f0205ff;
        public static final int question_icon_right=0x7f020600;
        public static final int question_icon_takephoto=0x7f020601;
        public static final int question_icon_up=0x7f020602;
        public static final int question_item_bg=0x7f020603;
        public static final int question_photo_left_buttom=0x7f020604;
        public static final int question_photo_left_top=0x7f020605;
        public static final int question_photo_right_buttom=0x7f020606;
        public static final int question_photo_right_top=0x7f020607;
        public static final int quickalpbar_pop_bg=0x7f020608;
        public static final int radio_textcolor=0x7f020609;
        public static final int rating_yellow=0x7f02060a;
        public static final int record_animate_01=0x7f02060b;
        public static final int record_animate_02=0x7f02060c;
        public static final int record_animate_03=0x7f02060d;
        public static final int record_animate_04=0x7f02060e;
        public static final int record_animate_05=0x7f02060f;
        public static final int record_animate_06=0x7f020610;
        public static final int record_animate_07=0x7f020611;
        public static final int record_animate_08=0x7f020612;
        public static final int record_animate_09=0x7f020613;
        public static final int record_animate_10=0x7f020614;
        public static final int record_animate_11=0x7f020615;
        public static final int record_animate_12=0x7f020616;
        public static final int record_animate_13=0x7f020617;
        public static final int record_animate_14=0x7f020618;
        public static final int record_bg=0x7f020619;
        public static final int recycle=0x7f02061a;
        public static final int red_packet_pic=0x7f02061b;
        public static final int redirect_icon=0x7f02061c;
        public static final int refresh_down_arrow=0x7f02061d;
        public static final int reg_disable=0x7f02061e;
        public static final int reg_enable_normal=0x7f02061f;
        public static final int reg_enable_pressed=0x7f020620;
        public static final int reg_press=0x7f020621;
        public static final int reg_pressed=0x7f020622;
        public static final int regs_press=0x7f020623;
        public static final int regs_pressed=0x7f020624;
        public static final int res_course_collect=0x7f020625;
        public static final int res_course_comment=0x7f020626;
        public static final int res_course_item_left=0x7f020627;
        public static final int res_course_item_right_enable=0x7f020628;
        public static final int res_course_item_right_unable=0x7f020629;
        public static final int res_course_item_try=0x7f02062a;
        public static final int res_default_mp3=0x7f02062b;
        public static final int res_default_pdf=0x7f02062c;
        public static final int res_default_pic=0x7f02062d;
        public static final int res_default_video=0x7f02062e;
        public static final int reside_backlogin=0x7f02062f;
        public static final int reside_class_album=0x7f020630;
        public static final int reside_class_diary=0x7f020631;
        public static final int reside_class_dynamic=0x7f020632;
        public static final int reside_class_space=0x7f020633;
        public static final int reside_person_album=0x7f020634;
        public static final int reside_person_diary=0x7f020635;
        public static final int reside_person_dynamic=0x7f020636;
        public static final int reside_person_homework=0x7f020637;
        public static final int reside_person_order=0x7f020638;
        public static final int reside_person_set=0x7f020639;
        public static final int reside_person_talk=0x7f02063a;
        public static final int reside_presss=0x7f02071b;
        public static final int reside_set_card=0x7f02063b;
        public static final int reside_set_diary=0x7f02063c;
        public static final int reside_set_feedback=0x7f02063d;
        public static final int reside_set_notice=0x7f02063e;
        public static final int reside_set_person=0x7f02063f;
        public static final int reside_set_updata=0x7f020640;
        public static final int residemenu_bg=0x7f020641;
        public static final int residemenu_press=0x7f020642;
        public static final int resource_category_bg=0x7f020643;
        public static final int resource_collected=0x7f020644;
        public static final int retweet_bg1=0x7f020645;
        public static final int richpush_btn_selector=0x7f020646;
        public static final int round_center=0x7f020647;
        public static final int round_center_press=0x7f020648;
        public static final int round_down=0x7f020649;
        public static final int round_down_press=0x7f02064a;
        public static final int round_single=0x7f02064b;
        public static final int round_single_press=0x7f02064c;
        public static final int round_up=0x7f02064d;
        public static final int round_up_press=0x7f02064e;
        public static final int save_pic=0x7f02064f;
        public static final int screeing_arrow_down=0x7f020650;
        public static final int screeing_arrow_up=0x7f020651;
        public static final int screen_btn=0x7f020652;
        public static final int screen_x=0x7f020653;
        public static final int search_bg=0x7f020654;
        public static final int search_btn_bg=0x7f020655;
        public static final int search_expland=0x7f020656;
        public static final int search_none=0x7f020657;
        public static final int second_login=0x7f020658;
        public static final int send_code=0x7f020659;
        public static final int send_code_bg=0x7f02065a;
        public static final int send_code_pressed=0x7f02065b;
        public static final int send_comment=0x7f02065c;
        public static final int set_arrow=0x7f02065d;
        public static final int shadow=0x7f02065e;
        public static final int share_btn=0x7f02065f;
        public static final int share_btn_bg=0x7f020660;
        public static final int sidebar_right_shadow=0x7f020661;
        public static final int sig_img=0x7f020662;
        public static final int skyblue_editpage_image_remove=0x7f020663;
        public static final int skyblue_platform_list_item=0x7f020664;
        public static final int skyblue_platform_list_item_selected=0x7f020665;
        public static final int skyblue_platform_list_selector=0x7f020666;
        public static final int slider=0x7f020667;
        public static final int sliding_menu_item_bg=0x7f020668;
        public static final int sliding_menu_item_bg_n=0x7f020669;
        public static final int sliding_menu_item_bg_s=0x7f02066a;
        public static final int sliding_menu_item_class=0x7f02066b;
        public static final int sliding_menu_item_class_new=0x7f02066c;
        public static final int sliding_menu_item_line=0x7f02066d;
        public static final int sliding_menu_item_set=0x7f02066e;
        public static final int sliding_menu_item_set_new=0x7f02066f;
        public static final int splash_adv_bg=0x7f020670;
        public static final int splash_page_bg=0x7f020671;
        public static final int ssdk_auth_title_back=0x7f020672;
        public static final int ssdk_back_arr=0x7f020673;
        public static final int ssdk_logo=0x7f020674;
        public static final int ssdk_oks_classic_alipay=0x7f020675;
        public static final int ssdk_oks_classic_bluetooth=0x7f020676;
        public static final int ssdk_oks_classic_check_checked=0x7f020677;
        public static final int ssdk_oks_classic_check_default=0x7f020678;
        public static final int ssdk_oks_classic_douban=0x7f020679;
        public static final int ssdk_oks_classic_dropbox=0x7f02067a;
        public static final int ssdk_oks_classic_email=0x7f02067b;
        public static final int ssdk_oks_classic_evernote=0x7f02067c;
        public static final int ssdk_oks_classic_facebook=0x7f02067d;
        public static final int ssdk_oks_classic_facebookmessenger=0x7f02067e;
        public static final int ssdk_oks_classic_flickr=0x7f02067f;
        public static final int ssdk_oks_classic_foursquare=0x7f020680;
        public static final int ssdk_oks_classic_googleplus=0x7f020681;
        public static final int ssdk_oks_classic_instagram=0x7f020682;
        public static final int ssdk_oks_classic_instapaper=0x7f020683;
        public static final int ssdk_oks_classic_kaixin=0x7f020684;
        public static final int ssdk_oks_classic_kakaostory=0x7f020685;
        public static final int ssdk_oks_classic_kakaotalk=0x7f020686;
        public static final int ssdk_oks_classic_laiwang=0x7f020687;
        public static final int ssdk_oks_classic_laiwangmoments=0x7f020688;
        public static final int ssdk_oks_classic_line=0x7f020689;
        public static final int ssdk_oks_classic_linkedin=0x7f02068a;
        public static final int ssdk_oks_classic_mingdao=0x7f02068b;
        public static final int ssdk_oks_classic_pinterest=0x7f02068c;
        public static final int ssdk_oks_classic_platform_cell_back=0x7f02068d;
        public static final int ssdk_oks_classic_platfrom_cell_back_nor=0x7f02071c;
        public static final int ssdk_oks_classic_platfrom_cell_back_sel=0x7f02071d;
        public static final int ssdk_oks_classic_pocket=0x7f02068e;
		public static final int ssdk_oks_classic_progressbar = 0x7f02068f;
		public static final int ssdk_oks_classic_qq = 0x7f020690;
		public static final int ssdk_oks_classic_qzone = 0x7f020691;
		public static final int ssdk_oks_classic_renren = 0x7f020692;
		public static final int ssdk_oks_classic_shortmessage = 0x7f020693;
		public static final int ssdk_oks_classic_sinaweibo = 0x7f020694;
		public static final int ssdk_oks_classic_tencentweibo = 0x7f020695;
		public static final int ssdk_oks_classic_tumblr = 0x7f020696;
		public static final int ssdk_oks_classic_twitter = 0x7f020697;
		public static final int ssdk_oks_classic_vkontakte = 0x7f020698;
		public static final int ssdk_oks_classic_wechat = 0x7f020699;
		public static final int ssdk_oks_classic_wechatfavorite = 0x7f02069a;
		public static final int ssdk_oks_classic_wechatmoments = 0x7f02069b;
		public static final int ssdk_oks_classic_whatsapp = 0x7f02069c;
		public static final int ssdk_oks_classic_yixin = 0x7f02069d;
		public static final int ssdk_oks_classic_yixinmoments = 0x7f02069e;
		public static final int ssdk_oks_classic_youdao = 0x7f02069f;
		public static final int ssdk_oks_ptr_ptr = 0x7f0206a0;
		public static final int ssdk_oks_shake_to_share_back = 0x7f0206a1;
		public static final int ssdk_recomm_def_app_image = 0x7f0206a2;
		public static final int ssdk_recomm_friends_share_msg = 0x7f0206a3;
		public static final int ssdk_title_div = 0x7f0206a4;
		public static final int star_empty = 0x7f0206a5;
		public static final int star_full = 0x7f0206a6;
		public static final int star_half = 0x7f0206a7;
		public static final int start_login_btn = 0x7f0206a8;

		public static final int state_btn_bg = 0x7f0206a9;
		public static final int store_delet = 0x7f0206aa;
		public static final int store_delet_after = 0x7f0206ab;
		public static final int store_delet_before = 0x7f0206ac;
		public static final int store_delet_selector = 0x7f0206ad;
		public static final int store_more = 0x7f0206ae;
		public static final int store_xuanze = 0x7f0206af;
		public static final int store_xuanze_after = 0x7f0206b0;
		public static final int subject_default1 = 0x7f0206b1;
		public static final int sx2 = 0x7f0206b2;
		public static final int sy_meren = 0x7f0206b3;

		public static final int sy_meren1 = 0x7f0206b4;
		public static final int sy_meren2 = 0x7f0206b5;
		public static final int tab_album_normal = 0x7f0206b6;
		public static final int tab_album_press = 0x7f0206b7;
		public static final int tab_diary_normal = 0x7f0206b8;
		public static final int tab_diary_press = 0x7f0206b9;
		public static final int tab_discuss_normal = 0x7f0206ba;
		public static final int tab_discuss_press = 0x7f0206bb;
		public static final int tab_dynamic_normal = 0x7f0206bc;
		public static final int tab_dynamic_press = 0x7f0206bd;

		public static final int tab_indicator_bg = 0x7f0206be;
		public static final int teach_book_selector = 0x7f0206bf;
		public static final int teach_news = 0x7f0206c0;
		public static final int teach_resouces = 0x7f0206c1;
		public static final int teach_subject = 0x7f0206c2;
		public static final int teach_subject_bg = 0x7f0206c3;
		public static final int teach_subject_checked = 0x7f0206c4;
		public static final int teachbook_selected = 0x7f0206c5;
		public static final int testresult_panel_bg = 0x7f0206c6;
		public static final int text_skip = 0x7f0206c7;
		public static final int tiled_background = 0x7f0206c8;

		public static final int tip = 0x7f0206c9;
		public static final int title_add = 0x7f0206ca;
		public static final int title_add_bg = 0x7f0206cb;
		public static final int title_add_btn = 0x7f0206cc;
		public static final int title_add_pressed = 0x7f0206cd;
		public static final int title_arrow_back = 0x7f0206ce;
		public static final int title_arrow_back_pressed = 0x7f0206cf;
		public static final int title_arrow_down = 0x7f0206d0;
		public static final int title_arrow_down_white = 0x7f0206d1;
		public static final int title_arrow_up = 0x7f0206d2;
		public static final int title_arrow_up_white = 0x7f0206d3;
		public static final int title_back_bg = 0x7f0206d4;
		public static final int title_btn_delete = 0x7f0206d5;
		public static final int title_btn_download = 0x7f0206d6;
		public static final int title_delete = 0x7f0206d7;
		public static final int title_delete_bg = 0x7f0206d8;
		public static final int title_delete_pressed = 0x7f0206d9;
		public static final int title_favicons = 0x7f0206da;
		public static final int title_more = 0x7f0206db;
		public static final int title_more_bg = 0x7f0206dc;
		public static final int title_more_pressed = 0x7f0206dd;
		public static final int title_ok = 0x7f0206de;
		public static final int title_ok_bg = 0x7f0206df;
		public static final int title_ok_pressed = 0x7f0206e0;
		public static final int titlebar_arrow_left = 0x7f0206e1;
		public static final int titlebar_delete = 0x7f0206e2;
		public static final int titlebar_icon_bg = 0x7f0206e3;
		public static final int titlebar_more = 0x7f0206e4;
		public static final int titlebar_ok = 0x7f0206e5;
		public static final int titlebar_pen = 0x7f0206e6;
		public static final int to_mainpage = 0x7f0206e7;
		public static final int to_mainpage_nor = 0x7f0206e8;
		public static final int to_mainpage_pressed = 0x7f0206e9;
		public static final int top_icon_ablum = 0x7f0206ea;
		public static final int top_icon_diary = 0x7f0206eb;
		public static final int top_icon_dynamic = 0x7f0206ec;
		public static final int transparent = 0x7f02071e;
		public static final int unread_bg = 0x7f0206ed;
		public static final int unread_bg0 = 0x7f0206ee;
		public static final int updating = 0x7f0206ef;
		public static final int version_check_btn = 0x7f0206f0;
		public static final int version_check_logo = 0x7f0206f1;
		public static final int video_category_index = 0x7f0206f2;
		public static final int video_table = 0x7f0206f3;
		public static final int voice_rcd_btn_nor = 0x7f0206f4;
		public static final int voice_rcd_btn_pressed = 0x7f0206f5;
		public static final int voice_to_short = 0x7f0206f6;
		public static final int voicesearch_nonetwork = 0x7f0206f7;
		public static final int web_homework_tips = 0x7f0206f8;
		public static final int weizuo = 0x7f0206f9;
		public static final int wheel_val = 0x7f0206fa;
		public static final int wk_fl = 0x7f0206fb;
		public static final int wk_fl_dq = 0x7f0206fc;
		public static final int wk_ls = 0x7f0206fd;

		public static final int wk_ls_dq = 0x7f0206fe;
		public static final int wk_search = 0x7f0206ff;
		public static final int wk_tj = 0x7f020700;
		public static final int wk_tj_dq = 0x7f020701;
		public static final int wn_all_checked = 0x7f020702;
		public static final int wn_all_normal = 0x7f020703;
		public static final int wn_answer_checked = 0x7f020704;
		public static final int wn_answer_normal = 0x7f020705;
		public static final int wn_ask_checked = 0x7f020706;
		public static final int wn_ask_normal = 0x7f020707;
		public static final int wrong = 0x7f020708;

		public static final int yizuo = 0x7f020709;
		public static final int zaixianzuoye_cancel = 0x7f02070a;
		public static final int zaixianzuoye_ok = 0x7f02070b;
		public static final int zxzy_nodata = 0x7f02070c;
		public static final int zy_tb_01 = 0x7f02070d;
		public static final int zy_tb_03 = 0x7f02070e;
		public static final int zy_tb_04 = 0x7f02070f;
    }
    public static final class id {
		public static final int xlistview_header_time=0x7f0c05c9;
		public static final int yes=0x7f0c0070;
		public static final int zan=0x7f0c04e9;
		public static final int zan_comment=0x7f0c0375;
		public static final int zan_count=0x7f0c0378;
		public static final int zan_img=0x7f0c0379;
		public static final int zan_num=0x7f0c034a;
		public static final int zoom_touch_layout=0x7f0c04cd;
		public static final int zoomable_image=0x7f0c00ac;
		public static final int zuoye_isdo=0x7f0c0245;
		public static final int zuoye_notdo=0x7f0c0243;
    }
    public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
		public static final int album_cover_height = 0x7f070002;
		public static final int album_cover_width = 0x7f070003;
		public static final int album_image_h_gap = 0x7f070004;
		public static final int album_image_v_gap = 0x7f070005;

		public static final int cache_level_height = 0x7f070006;
		public static final int common_fields_gap = 0x7f070007;
		public static final int common_list_empty_margin_top = 0x7f070008;
		public static final int common_title_size = 0x7f070009;
		public static final int default_circle_indicator_radius = 0x7f07000a;
		public static final int default_circle_indicator_stroke_width = 0x7f07000b;
		public static final int default_line_indicator_gap_width = 0x7f07000c;
		public static final int default_line_indicator_line_width = 0x7f07000d;
		public static final int default_line_indicator_stroke_width = 0x7f07000e;
		public static final int default_title_indicator_clip_padding = 0x7f07000f;
		public static final int default_title_indicator_footer_indicator_height = 0x7f070010;
		public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f070011;
		public static final int default_title_indicator_footer_line_height = 0x7f070012;
		public static final int default_title_indicator_footer_padding = 0x7f070013;
		public static final int default_title_indicator_text_size = 0x7f070014;
		public static final int default_title_indicator_title_padding = 0x7f070015;
		public static final int default_title_indicator_top_padding = 0x7f070016;

		public static final int discuss_avatar_height = 0x7f070017;
		public static final int discuss_avatar_width = 0x7f070018;
		public static final int discuss_image_height = 0x7f070019;
		public static final int discuss_image_width = 0x7f07001a;
		public static final int face_item_height = 0x7f07001b;
		public static final int face_item_width = 0x7f07001c;
		public static final int header_footer_left_right_padding = 0x7f07001d;
		public static final int header_footer_top_bottom_padding = 0x7f07001e;
		public static final int indicator_corner_radius = 0x7f07001f;
		public static final int indicator_internal_padding = 0x7f070020;
		public static final int indicator_right_padding = 0x7f070021;
		public static final int login_btn_text = 0x7f070022;

		public static final int main_grid_height = 0x7f070023;
		public static final int main_grid_width = 0x7f070024;
		public static final int main_gridview_width = 0x7f070025;
		public static final int main_tab_widget_padding_left = 0x7f070026;
		public static final int main_tab_widget_padding_right = 0x7f070027;

		public static final int popup_window_width = 0x7f070028;
		public static final int preview_image_height = 0x7f070029;
		public static final int preview_image_width = 0x7f07002a;
		public static final int shadow_width = 0x7f07002b;
		public static final int skin_gridview_margin = 0x7f07002c;
		public static final int slide_bar_height = 0x7f07002d;
		public static final int slidingmenu_offset = 0x7f07002e;
		public static final int subtitle_font_size = 0x7f07002f;
		public static final int subtitle_setting_font = 0x7f070030;
		public static final int subtitle_setting_height = 0x7f070031;
		public static final int subtitle_setting_width = 0x7f070032;
		public static final int title_bar_height = 0x7f070033;
		public static final int title_space = 0x7f070034;
		public static final int titlebar_height = 0x7f070035;
    }
    public static final class color {
		public static final int activity_bg = 0x7f0b0000;

		public static final int app_add_btn = 0x7f0b0001;
		public static final int app_detail_orange = 0x7f0b0002;
		public static final int app_text_add = 0x7f0b0003;
		public static final int app_title_text = 0x7f0b0004;
		public static final int ask_bg = 0x7f0b0005;
		public static final int ask_diviver = 0x7f0b0006;
		public static final int ask_item_diviver = 0x7f0b0007;
		public static final int ask_text_color = 0x7f0b0008;
		public static final int ask_text_color_black = 0x7f0b0009;
		public static final int ask_text_color_gray = 0x7f0b000a;
		public static final int backlogin = 0x7f0b000b;
		public static final int bar = 0x7f0b000c;
		public static final int bg_border_corne_headbg = 0x7f0b000d;
		public static final int black = 0x7f0b000e;

		public static final int black_fav_res = 0x7f0b000f;
		public static final int blue = 0x7f0b0010;
		public static final int blue_order = 0x7f0b0011;
		public static final int btn_line_color = 0x7f0b0012;
		public static final int btn_login_color = 0x7f0b0013;
		public static final int btn_rege_color = 0x7f0b0014;
		public static final int c_1b8adc = 0x7f0b0015;
		public static final int c_1ea199 = 0x7f0b0016;
		public static final int c_bbbbbb = 0x7f0b0017;
		public static final int c_ff888888 = 0x7f0b0018;
		public static final int c_ffffffff = 0x7f0b0019;

		public static final int canvas = 0x7f0b001a;
		public static final int center_btn_press_color = 0x7f0b001b;
		public static final int chat_bg = 0x7f0b001c;
		public static final int chat_btn_textcol = 0x7f0b001d;
		public static final int chat_diviver = 0x7f0b001e;
		public static final int chat_edit_hint = 0x7f0b001f;
		public static final int chat_group_name_color = 0x7f0b0020;
		public static final int chat_group_talk_color = 0x7f0b0021;
		public static final int chat_ontop = 0x7f0b0022;
		public static final int chat_person_name_color = 0x7f0b0023;
		public static final int chat_text_black = 0x7f0b0024;
		public static final int chat_text_color = 0x7f0b0025;
		public static final int chat_text_glay = 0x7f0b0026;
		public static final int chat_text_textcol = 0x7f0b0027;
		public static final int checkbox_btn_checked = 0x7f0b0028;
		public static final int clickable = 0x7f0b0029;
		public static final int cls_dlg_blue = 0x7f0b002a;
		public static final int cls_dlg_light_black = 0x7f0b002b;
		public static final int cls_line_gray = 0x7f0b002c;
		public static final int cls_text_blue = 0x7f0b002d;
		public static final int complete_button_bg = 0x7f0b002e;
		public static final int complete_button_normal = 0x7f0b002f;
		public static final int course_bottom_bg = 0x7f0b0030;
		public static final int course_name_bg = 0x7f0b0031;
		public static final int date = 0x7f0b0032;
		public static final int default_circle_indicator_fill_color = 0x7f0b0033;
		public static final int default_circle_indicator_fill_color_news = 0x7f0b0034;
		public static final int default_circle_indicator_page_color = 0x7f0b0035;
		public static final int default_circle_indicator_stroke_color = 0x7f0b0036;
		public static final int default_line_indicator_selected_color = 0x7f0b0037;
		public static final int default_line_indicator_unselected_color = 0x7f0b0038;
		public static final int default_title_indicator_footer_color = 0x7f0b0039;
		public static final int default_title_indicator_selected_color = 0x7f0b003a;
		public static final int default_title_indicator_text_color = 0x7f0b003b;
		public static final int default_underline_indicator_selected_color = 0x7f0b003c;
		public static final int dia = 0x7f0b003d;
		public static final int dialog_div = 0x7f0b003e;
		public static final int dialog_div_title = 0x7f0b003f;
		public static final int dialog_share_title = 0x7f0b0040;
		public static final int dialog_textcol = 0x7f0b0041;

		public static final int dlgtransparent = 0x7f0b0042;
		public static final int dynamic_black = 0x7f0b0043;
		public static final int dynamic_gray = 0x7f0b0044;
		public static final int dynamic_inner_diviver = 0x7f0b0045;
		public static final int dynamic_share_black = 0x7f0b0046;
		public static final int dynamic_share_gray = 0x7f0b0047;
		public static final int dynamic_text_bg = 0x7f0b0048;
		public static final int dynamic_zan_text = 0x7f0b0049;
		public static final int edit_layout_bg = 0x7f0b004a;
		public static final int et_color = 0x7f0b004b;
		public static final int friend = 0x7f0b004c;
		public static final int function_add_color = 0x7f0b004d;
		public static final int function_grid_bg = 0x7f0b004e;
		public static final int function_grid_selected = 0x7f0b004f;
		public static final int function_text_color = 0x7f0b0050;
		public static final int gray = 0x7f0b0051;
		public static final int gray_fav_res = 0x7f0b0052;
		public static final int green = 0x7f0b0053;
		public static final int head_border = 0x7f0b0054;
		public static final int holo_red_light = 0x7f0b0055;
		public static final int home_btn_default = 0x7f0b0056;
		public static final int home_btn_press = 0x7f0b0057;
		public static final int home_parent_btn_sp = 0x7f0b0058;
		public static final int home_parent_btn_text = 0x7f0b0059;
		public static final int homework_bt_disable = 0x7f0b005a;

		public static final int homework_details_bg = 0x7f0b005b;
		public static final int individual_linecolor = 0x7f0b005c;
		public static final int individual_textcolor1 = 0x7f0b005d;
		public static final int individual_textcolor2 = 0x7f0b005e;
		public static final int layout_bg = 0x7f0b005f;
		public static final int list_line_bg = 0x7f0b0060;
		public static final int little_blue = 0x7f0b0061;
		public static final int loading_failed_text_color = 0x7f0b0062;
		public static final int loginpress = 0x7f0b0063;
		public static final int main_indicator_parent_text = 0x7f0b0064;
		public static final int main_tab_bg = 0x7f0b0065;
		public static final int manage_app = 0x7f0b0066;
		public static final int mc_contact_friend_list_bg = 0x7f0b0067;
		public static final int mc_contact_friend_list_text = 0x7f0b0068;
		public static final int mc_contact_text = 0x7f0b0069;
		public static final int mc_contact_text_grey = 0x7f0b006a;

		public static final int mc_dynamic_list_bg = 0x7f0b006b;
		public static final int mc_dynamic_list_timeline = 0x7f0b006c;
		public static final int mc_main_advertisement_bg = 0x7f0b006d;
		public static final int mc_main_advertisement_content = 0x7f0b006e;
		public static final int mc_main_advertisement_title = 0x7f0b006f;
		public static final int mc_main_bottom_button_press = 0x7f0b0070;
		public static final int mc_main_grid_bg_press = 0x7f0b0071;
		public static final int mc_main_msgcenter_title_bg = 0x7f0b0072;
		public static final int mc_main_msglist_content = 0x7f0b0073;
		public static final int mc_main_msglist_sendername = 0x7f0b0074;
		public static final int mc_main_msglist_sendtime = 0x7f0b0075;
		public static final int mc_main_tab_bg = 0x7f0b0076;
		public static final int mc_main_tab_text = 0x7f0b0077;

		public static final int mc_main_tab_text_press = 0x7f0b0078;
		public static final int mc_mood_list_name = 0x7f0b0079;
		public static final int mc_simple_grid_text = 0x7f0b007a;
		public static final int mc_title_bg = 0x7f0b007b;
		public static final int mc_title_bg_press = 0x7f0b007c;
		public static final int menu_text_color = 0x7f0b007d;
		public static final int more_app = 0x7f0b007e;
		public static final int myapp_text = 0x7f0b007f;
		public static final int new_activity_bg = 0x7f0b0080;

		public static final int new_main_grid_activity_add_background_normal_color = 0x7f0b0081;
		public static final int new_main_grid_activity_add_background_press_color = 0x7f0b0082;
		public static final int new_main_grid_activity_add_word_color = 0x7f0b0083;

		public static final int news_btn_green = 0x7f0b0084;
		public static final int news_btn_orange = 0x7f0b0085;
		public static final int news_btn_stoke = 0x7f0b0086;
		public static final int news_category_btn_pressed = 0x7f0b0087;
		public static final int news_item_bg_normal = 0x7f0b0088;
		public static final int news_item_bg_press = 0x7f0b0089;
		public static final int news_list_diviver = 0x7f0b008a;
		public static final int news_text_content = 0x7f0b008b;
		public static final int news_title_btn_blue = 0x7f0b008c;
		public static final int news_title_btn_gray = 0x7f0b008d;
		public static final int orange = 0x7f0b008e;

		public static final int order_blue_bg = 0x7f0b008f;
		public static final int order_blue_text = 0x7f0b0090;
		public static final int order_gray_bg = 0x7f0b0091;
		public static final int order_gray_text = 0x7f0b0092;
		public static final int order_orange_text = 0x7f0b0093;
		public static final int parent_personal_bg_default = 0x7f0b0094;
		public static final int parent_personal_bg_pressed = 0x7f0b0095;
		public static final int pen_green = 0x7f0b0096;
		public static final int pen_yellow = 0x7f0b0097;
		public static final int possible_result_points = 0x7f0b0098;
		public static final int question_detail_tab_bg_cur = 0x7f0b0099;

		public static final int question_detail_tab_bg_normal = 0x7f0b009a;
		public static final int question_main_tab_bg_cur = 0x7f0b009b;
		public static final int question_main_tab_bg_normal = 0x7f0b009c;
		public static final int red = 0x7f0b009d;
		public static final int reg_default = 0x7f0b009e;
		public static final int reg_disable = 0x7f0b009f;
		public static final int reg_press = 0x7f0b00a0;
		public static final int register_name_gray = 0x7f0b00a1;
		public static final int register_tab_selected_bg = 0x7f0b00a2;
		public static final int register_tab_text_check = 0x7f0b00a3;
		public static final int register_tab_text_normal = 0x7f0b00a4;
		public static final int res_course_list_item_default = 0x7f0b00a5;
		public static final int res_course_list_title = 0x7f0b00a6;
		public static final int res_item_bg_normal = 0x7f0b00a7;
		public static final int res_item_bg_press = 0x7f0b00a8;
		public static final int res_setting_item = 0x7f0b00a9;

		public static final int res_tab_divider = 0x7f0b00aa;
		public static final int res_tab_textcolor_checked = 0x7f0b00ab;
		public static final int res_tab_textcolor_uncheck = 0x7f0b00ac;
		public static final int reset_bg_cilck = 0x7f0b00ad;
		public static final int resource_border = 0x7f0b00ae;
		public static final int result_view = 0x7f0b00af;
		public static final int retwweet_bg = 0x7f0b00b0;
		public static final int screening_textblue = 0x7f0b00b1;
		public static final int screening_textgray = 0x7f0b00b2;
		public static final int search_edittext_bg = 0x7f0b00b3;
		public static final int semi_transparent = 0x7f0b00b4;
		public static final int send_msg = 0x7f0b00b5;
		public static final int sendcomment_bg = 0x7f0b00b6;
		public static final int setting_bg = 0x7f0b00b7;
		public static final int setting_item_pressed = 0x7f0b00b8;
		public static final int setting_textblack = 0x7f0b00b9;
		public static final int setting_textred = 0x7f0b00ba;

		public static final int sliding_menu_back = 0x7f0b00bb;
		public static final int sliding_menu_item_desc = 0x7f0b00bc;
		public static final int sliding_menu_item_pressed = 0x7f0b00bd;
		public static final int sliding_menu_item_text_color = 0x7f0b00be;
		public static final int sliding_menu_item_text_color_pressed = 0x7f0b00bf;
		public static final int sliding_menu_title_text_color = 0x7f0b00c0;
		public static final int sms_contact_no_order = 0x7f0b00c1;
		public static final int sms_contact_order = 0x7f0b00c2;
		public static final int sms_content = 0x7f0b00c3;
		public static final int sms_name = 0x7f0b00c4;
		public static final int sss = 0x7f0b00c5;
		public static final int subtitle_bg_blue = 0x7f0b00c6;

		public static final int sure_button_textcolor = 0x7f0b00c7;
		public static final int tab_line_bg = 0x7f0b00c8;
		public static final int tab_txt_normal = 0x7f0b00c9;
		public static final int tab_txt_press = 0x7f0b00ca;
		public static final int teach_resource_bg = 0x7f0b00cb;
		public static final int temp_background = 0x7f0b00cc;
		public static final int temp_tab_on = 0x7f0b00cd;
		public static final int temp_tab_un = 0x7f0b00ce;
		public static final int thread_item_bg = 0x7f0b00cf;
		public static final int thread_item_date = 0x7f0b00d0;
		public static final int thread_item_name = 0x7f0b00d1;

		public static final int thread_item_text = 0x7f0b00d2;
		public static final int tibet_buy_state = 0x7f0b00d3;
		public static final int title_bg_alpha = 0x7f0b00d4;
		public static final int title_bg_blue = 0x7f0b00d5;
		public static final int titlebar_icon_bg_pressed = 0x7f0b00d6;
		public static final int top_pressed_bg = 0x7f0b00d7;
		public static final int translucent = 0x7f0b00d8;
		public static final int transparent = 0x7f0b00d9;
		public static final int viewfinder_mask = 0x7f0b00da;
		public static final int wangpan_textcolor1 = 0x7f0b00db;

		public static final int white = 0x7f0b00dc;
		public static final int wn_filter_bg = 0x7f0b00dd;
		public static final int wn_tab_checked = 0x7f0b00de;
		public static final int wn_tab_normal = 0x7f0b00df;
		public static final int xian = 0x7f0b00e0;
		public static final int zaixianzuoye_tab_bg_normal = 0x7f0b00e1;
		public static final int zaixianzuoye_tab_bg_pressed = 0x7f0b00e2;
		public static final int zan_bg = 0x7f0b00e3;
		public static final int zan_color = 0x7f0b00e4;

		public static final int checkpop_btn_next_color = 0x7f0b00e5;
		public static final int next_btn_text_color = 0x7f0b00e6;
		public static final int text_color = 0x7f0b00e7;
    }
    public static final class attr {
		public static final int entries = 0x7f010002;

		public static final int ptrRefreshableViewBackground = 0x7f010046;
		public static final int ptrHeaderBackground = 0x7f010047;
		public static final int ptrHeaderTextColor = 0x7f010048;
		public static final int ptrHeaderSubTextColor = 0x7f010049;
		public static final int ptrMode = 0x7f01004A;
		public static final int ptrShowIndicator = 0x7f01004B;
		public static final int ptrDrawable = 0x7f01004C;
		public static final int ptrOverScroll = 0x7f01004F;
		public static final int ptrHeaderTextAppearance = 0x7f010050;
		public static final int ptrSubHeaderTextAppearance = 0x7f010051;
		public static final int ptrAnimationStyle = 0x7f010052;
		public static final int ptrDrawableEnd = 0x7f01004E;
		public static final int ptrDrawableStart = 0x7f01004D;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010053;
		public static final int ptrListViewExtrasEnabled = 0x7f010054;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010055;
		public static final int ptrAdapterViewBackground = 0x7f010056;
		public static final int ptrDrawableTop = 0x7f010057;
		public static final int ptrDrawableBottom = 0x7f010058;
		public static final int ptrHeight = 0x7f010059;
		public static final int ptrSpinnerMarginRight = 0x7f01005A;

		public static final int ptrArrowMarginRight = 0x7f01005B;
		public static final int ptrTextSize = 0x7f01005C;
		public static final int ptrLastUpdateTextSize = 0x7f01005D;
		public static final int indicator_visibility = 0x7f01005E;
		public static final int auto_cycle = 0x7f01005F;
		public static final int pager_animation = 0x7f010060;
		public static final int pager_animation_span = 0x7f010061;
		public static final int mode = 0x7f010062;
		public static final int viewAbove = 0x7f010063;
		public static final int viewBehind = 0x7f010064;
		public static final int behindOffset = 0x7f010065;
		public static final int behindWidth = 0x7f010066;
		public static final int behindScrollScale = 0x7f010067;
		public static final int touchModeAbove = 0x7f010068;
		public static final int touchModeBehind = 0x7f010069;
		public static final int shadowDrawable = 0x7f01006A;
		public static final int shadowWidth = 0x7f01006B;
		public static final int fadeEnabled = 0x7f01006C;
		public static final int fadeDegree = 0x7f01006D;
		public static final int selectorEnabled = 0x7f01006E;
		public static final int selectorDrawable = 0x7f01006F;
		public static final int hasStickyHeaders = 0x7f010070;
		public static final int isDrawingListUnderStickyHeader = 0x7f010071;
		public static final int swipeOpenOnLongPress = 0x7f010072;
		public static final int swipeAnimationTime = 0x7f010073;
		public static final int swipeOffsetLeft = 0x7f010074;
		public static final int swipeOffsetRight = 0x7f010075;
		public static final int swipeCloseAllItemsWhenMoveList = 0x7f010076;
		public static final int swipeFrontView = 0x7f010077;
		public static final int swipeBackView = 0x7f010078;
		public static final int swipeMode = 0x7f010079;
		public static final int swipeActionLeft = 0x7f01007A;
		public static final int swipeActionRight = 0x7f01007B;
		public static final int swipeDrawableChecked = 0x7f01007C;
		public static final int swipeDrawableUnchecked = 0x7f01007D;
		public static final int clipPadding = 0x7f010080;
		public static final int footerColor = 0x7f010081;
		public static final int footerLineHeight = 0x7f010082;
		public static final int footerIndicatorStyle = 0x7f010083;
		public static final int footerIndicatorHeight = 0x7f010084;
		public static final int footerIndicatorUnderlinePadding = 0x7f010085;
		public static final int footerPadding = 0x7f010086;
		public static final int linePosition = 0x7f010087;
		public static final int selectedColor = 0x7f010006;
		public static final int selectedBold = 0x7f010088;
		public static final int titlePadding = 0x7f010089;
		public static final int topPadding = 0x7f01008A;
		public static final int fades = 0x7f01008B;
		public static final int fadeDelay = 0x7f01008C;
		public static final int fadeLength = 0x7f01008D;
		public static final int padding_left = 0x7f01003A;
		public static final int padding_right = 0x7f01003B;
		public static final int padding_top = 0x7f01003C;
		public static final int padding_bottom = 0x7f01003D;
		public static final int selected_color = 0x7f010032;
		public static final int unselected_color = 0x7f010033;
		public static final int shape = 0x7f010031;
		public static final int visibilitys = 0x7f010030;
		public static final int selected_drawable = 0x7f010034;
		public static final int unselected_drawable = 0x7f010035;
		public static final int selected_width = 0x7f010036;
		public static final int selected_height = 0x7f010037;
		public static final int unselected_width = 0x7f010038;
		public static final int unselected_height = 0x7f010039;
		public static final int unselected_padding_left = 0x7f010042;
		public static final int unselected_padding_right = 0x7f010043;
		public static final int unselected_padding_top = 0x7f010044;
		public static final int unselected_padding_bottom = 0x7f010045;
		public static final int selected_padding_left = 0x7f01003E;
		public static final int selected_padding_right = 0x7f01003F;
		public static final int selected_padding_top = 0x7f010040;
		public static final int selected_padding_bottom = 0x7f010041;
		public static final int imgSize = 0x7f01001A;
		public static final int imgPadding = 0x7f01001B;
		public static final int emojiconSize = 0x7f01001C;
		public static final int emojiconTextStart = 0x7f01001D;
		public static final int emojiconTextLength = 0x7f01001E;
		public static final int emojiconUseSystemDefault = 0x7f01001F;
		public static final int animationDuration = 0x7f010020;
		public static final int spacing = 0x7f010021;
		public static final int fastScrollEnabled = 0x7f010010;
		public static final int fastScrollAlwaysVisible = 0x7f010013;
		public static final int fillColor = 0x7f010014;
		public static final int pageColor = 0x7f010015;
		public static final int radius = 0x7f010016;
		public static final int snap = 0x7f010017;
		public static final int strokeColor = 0x7f010018;
		public static final int textStyle = 0x7f010019;
		public static final int strokeWidth = 0x7f010007;
		public static final int image = 0x7f01002A;
		public static final int mask = 0x7f01002B;
		public static final int plaColumnNumber = 0x7f01002C;
		public static final int plaLandscapeColumnNumber = 0x7f01002D;
		public static final int plaColumnPaddingLeft = 0x7f01002E;
		public static final int plaColumnPaddingRight = 0x7f01002F;
		public static final int overScrollHeader = 0x7f010028;
		public static final int overScrollFooter = 0x7f010029;
		public static final int headerDividersEnabled = 0x7f010026;
		public static final int footerDividersEnabled = 0x7f010027;
		public static final int unselectedAlpha = 0x7f010022;
		public static final int gapWidth = 0x7f010024;
		public static final int lineWidth = 0x7f010023;
		public static final int dividerHeight = 0x7f010025;
		public static final int tag = 0x7f01008F;
		public static final int id = 0x7f01008E;
		public static final int scrollX = 0x7f010090;
		public static final int scrollY = 0x7f010091;
		public static final int padding = 0x7f010092;
		public static final int paddingTop = 0x7f010094;
		public static final int paddingBottom = 0x7f010096;
		public static final int paddingLeft = 0x7f010093;
		public static final int paddingRight = 0x7f010095;
		public static final int paddingStart = 0x7f010097;
		public static final int paddingEnd = 0x7f010098;
		public static final int focusable = 0x7f010099;
		public static final int focusableInTouchMode = 0x7f01009A;
		public static final int visibility = 0x7f01009B;
		public static final int fitsSystemWindows = 0x7f01009C;
		public static final int scrollbars = 0x7f01009D;
		public static final int scrollbarStyle = 0x7f01009E;
		public static final int isScrollContainer = 0x7f01009F;
		public static final int fadeScrollbars = 0x7f0100A0;
		public static final int scrollbarFadeDuration = 0x7f0100A1;
		public static final int scrollbarDefaultDelayBeforeFade = 0x7f0100A2;
		public static final int scrollbarSize = 0x7f0100A3;
		public static final int scrollbarThumbHorizontal = 0x7f0100A4;
		public static final int scrollbarThumbVertical = 0x7f0100A5;
		public static final int scrollbarTrackHorizontal = 0x7f0100A6;
		public static final int scrollbarTrackVertical = 0x7f0100A7;
		public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f0100A8;
		public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f0100A9;
		public static final int fadingEdge = 0x7f0100AA;
		public static final int requiresFadingEdge = 0x7f0100AB;
		public static final int fadingEdgeLength = 0x7f0100AC;
		public static final int nextFocusLeft = 0x7f0100AD;
		public static final int nextFocusRight = 0x7f0100AE;
		public static final int nextFocusUp = 0x7f0100AF;
		public static final int nextFocusDown = 0x7f0100B0;
		public static final int nextFocusForward = 0x7f0100B1;
		public static final int clickable = 0x7f0100B2;
		public static final int longClickable = 0x7f0100B3;
		public static final int saveEnabled = 0x7f0100B4;
		public static final int filterTouchesWhenObscured = 0x7f0100B5;
		public static final int drawingCacheQuality = 0x7f0100B6;
		public static final int duplicateParentState = 0x7f0100B8;
		public static final int keepScreenOn = 0x7f0100B7;
		public static final int minHeight = 0x7f0100B9;
		public static final int minWidth = 0x7f0100BA;
		public static final int soundEffectsEnabled = 0x7f0100BB;
		public static final int hapticFeedbackEnabled = 0x7f0100BC;
		public static final int contentDescription = 0x7f0100BD;
		public static final int onClick = 0x7f0100BE;
		public static final int overScrollMode = 0x7f0100BF;
		public static final int alpha = 0x7f0100C0;
		public static final int translationX = 0x7f0100C1;
		public static final int translationY = 0x7f0100C2;
		public static final int transformPivotX = 0x7f0100C3;
		public static final int transformPivotY = 0x7f0100C4;
		public static final int rotation = 0x7f0100C5;
		public static final int rotationX = 0x7f0100C6;
		public static final int rotationY = 0x7f0100C7;
		public static final int scaleX = 0x7f0100C8;
		public static final int scaleY = 0x7f0100C9;
		public static final int verticalScrollbarPosition = 0x7f0100CA;
		public static final int layerType = 0x7f0100CB;
		public static final int layoutDirection = 0x7f0100CC;
		public static final int textDirection = 0x7f0100CD;
		public static final int textAlignment = 0x7f0100CE;
		public static final int importantForAccessibility = 0x7f0100CF;
		public static final int accessibilityFocusable = 0x7f0100D0;
		public static final int animateLayoutChanges = 0x7f0100D1;
		public static final int clipChildren = 0x7f0100D2;
		public static final int clipToPadding = 0x7f0100D3;
		public static final int layoutAnimation = 0x7f0100D4;
		public static final int animationCache = 0x7f0100D5;
		public static final int persistentDrawingCache = 0x7f0100D6;
		public static final int alwaysDrawnWithCache = 0x7f0100D7;
		public static final int addStatesFromChildren = 0x7f0100D8;
		public static final int descendantFocusability = 0x7f0100D9;
		public static final int splitMotionEvents = 0x7f0100DA;
		public static final int vpiCirclePageIndicatorStyle = 0x7f0100DB;
		public static final int vpiIconPageIndicatorStyle = 0x7f0100DC;
		public static final int vpiLinePageIndicatorStyle = 0x7f0100DD;
		public static final int vpiTitlePageIndicatorStyle = 0x7f0100DE;
		public static final int vpiTabPageIndicatorStyle = 0x7f0100DF;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f0100E0;
		public static final int PagerIndicatorStyle = 0x7f01007F;
		public static final int SliderStyle = 0x7f01007E;
		public static final int absListViewStyle = 0x7f010000;
		public static final int centered = 0x7f010001;
		public static final int listSelector = 0x7f010009;
		public static final int drawSelectorOnTop = 0x7f01000A;
		public static final int galleryStyle = 0x7f010003;
		public static final int gravity = 0x7f010004;
		public static final int listViewStyle = 0x7f010005;
		public static final int unselectedColor = 0x7f010008;
		public static final int textFilterEnabled = 0x7f01000D;
		public static final int transcriptMode = 0x7f01000E;
		public static final int cacheColorHint = 0x7f01000F;
		public static final int smoothScrollbar = 0x7f010011;
		public static final int choiceMode = 0x7f010012;
		public static final int scrollingCache = 0x7f01000C;
		public static final int stackFromBottom = 0x7f01000B;
    }
    public static final class array {
		public static final int choose_chat_method_copy = 0x7f090000;
		public static final int choose_chat_method_copyandreply = 0x7f090001;
		public static final int choose_chat_method_delete = 0x7f090002;
		public static final int choose_chat_method_reply = 0x7f090003;
		public static final int choose_photo = 0x7f090004;
		public static final int choose_photo_method = 0x7f090005;
		public static final int diaryshow = 0x7f090006;
		public static final int role = 0x7f090008;
		public static final int takePhoto_method = 0x7f090009;
		public static final int province = 0x7f090007;

    }
    public static final class anim {
		public static final int activity_out_default = 0x7f040000;
		public static final int chat_audio_in = 0x7f040001;
		public static final int chat_audio_out = 0x7f040002;
		public static final int in = 0x7f040003;
		public static final int push_bottom_in = 0x7f040004;
		public static final int push_bottom_out = 0x7f040005;
		public static final int rotate = 0x7f040006;
		public static final int slide_in_from_bottom = 0x7f040007;
		public static final int slide_in_from_top = 0x7f040008;
		public static final int slide_in_right = 0x7f040009;
		public static final int slide_out_left = 0x7f04000A;
		public static final int slide_out_to_bottom = 0x7f04000B;
		public static final int slide_out_to_top = 0x7f04000C;
    }
    public static final class bool {
		public static final int default_circle_indicator_centered = 0x7f0a0000;
		public static final int default_circle_indicator_snap = 0x7f0a0001;
		public static final int default_line_indicator_centered = 0x7f0a0002;
		public static final int default_title_indicator_selected_bold = 0x7f0a0003;
		public static final int default_underline_indicator_fades = 0x7f0a0004;
    }
}
