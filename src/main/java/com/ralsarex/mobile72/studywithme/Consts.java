/*
 * Holds the server bases as mutable statics, which the static block fills through setALLSERVER
 * when the class is initialized. Beside them are fixed path segments, command values, page sizes
 * and preference keys that callers join onto those bases. A full URL comes only from pairing a
 * segment with its base and the join given below, for example INTERFACE_SERVER plus "/" plus
 * SERVER_AddComment. The bases are plain non-final fields, so code that copied one keeps its copy
 * after a later setALLSERVER, while code that reads the field sees the newest value.
 */
package com.ralsarex.mobile72.studywithme;

/**
 * Server addresses, endpoint paths, page sizes and preference keys of the app.
 * <p>
 * Every server code ("95", "32", "96", "57" from the login screens, {@link #SERVER} by default)
 * leads to the replacement server on this machine, 127.0.0.1 at {@link #PORT}. An endpoint's path
 * is its constant's name without the "SERVER_" prefix, under the base its callers join it to.
 */
public class Consts {

    /** The one port the replacement server listens on. */
    public static final int PORT = 8095;

    /** The server code used while the "lastServer" preference is empty. */
    public static final String SERVER = "96";

    /** Shows the server switch on the login screen and the server label in the side menu. */
    public static boolean showServer = true;

    /** When true, login sends the account and role Des3-encoded and expects an encoded answer. */
    public static boolean SERER_Login_DES = false;

    /** Shown as the update time on the version screen. */
    public static final String UpdateDate = "2024-06-01";

    // Bases, set by setALLSERVER. None ends with "/" except WEB_APPLICATION_HOST.
    public static String INTERFACE_SERVER;
    /**
     * Base of the SERVER_ endpoints listed under it. It is also the prefix of
     * IM_ATTACHMENT_PACKAGE, so the two always change together.
     */
    public static String LOGIN_SERVER;
    /**
     * Base of the IM HTTP endpoints below. It has no trailing slash, so callers add the separator.
     */
    public static String DEPARTMENT_MESSAGE_SERVER;
    /**
     * Base for the uploads and image templates below; like the other bases, it has no trailing
     * slash.
     */
    public static String FILE_SERVER;
    /**
     * The only base with a trailing slash, so a page path is appended directly:
     * WEB_APPLICATION_HOST + "a.html" ends in "/web/a.html". Adding another "/" would double the
     * slash.
     */
    public static String WEB_APPLICATION_HOST;
    /** A complete URL: the province's home-school service, posted to as it is. */
    public static String GANSU_SERVER;
    /** The province school service (XXTServer) whose H5 pages the OAuth log-in leads to. */
    public static String XXT_SERVER;
    /** Put before the url an attachment upload answers with. */
    public static String IM_ATTACHMENT_PACKAGE;
    /** The code of the server the bases lead to (the last setALLSERVER). */
    public static String serverCode;

    static {
        // Reading a base for the first time initializes the class and runs this call, so callers
        // never see a null base. Reading a compile-time constant such as SERVER_AddComment is
        // inlined and does not start initialization. The base fields have no initializers, so
        // nothing later overwrites what this sets.
        setALLSERVER(SERVER);
    }

    /**
     * Points every base at the server the code names. All codes, known or not, lead to the
     * replacement server on 127.0.0.1.
     */
    public static void setALLSERVER(String server) {
        // The code is stored without checks, so null or an unknown code is accepted. Every code
        // builds the same strings, so a repeat call changes only serverCode.
        serverCode = server;
        String base = "http://127.0.0.1:" + PORT;
        INTERFACE_SERVER = base + "/educloud";
        LOGIN_SERVER = base + "/educloudapi";
        DEPARTMENT_MESSAGE_SERVER = base + "/department";
        FILE_SERVER = base + "/file";
        WEB_APPLICATION_HOST = base + "/web/";
        // Unlike the other bases, this one is used whole as the URL rather than joined with a
        // segment.
        GANSU_SERVER = base + "/gansu/jxhd";
        XXT_SERVER = base + "/XXTServer";
        // This line must follow the LOGIN_SERVER line because it is built from that field. Moved
        // above it, it would use the previous value, or null on the first call, giving
        // "null/attachment/".
        IM_ATTACHMENT_PACKAGE = LOGIN_SERVER + "/attachment/";
    }

    /**
     * Reads the field at each call, so it returns the value from the most recent setALLSERVER.
     */
    public static String getLOGIN_SERVER() {
        return LOGIN_SERVER;
    }

    // Relative paths under INTERFACE_SERVER. HOST_AVATAR is followed by "<userId>/<size>".
    public static final String HOST_AVATAR = "avatar/";
    /**
     * STUDY_RECORDS ("StudyRecords") is not SERVER_StudyRecord further down. The two differ by the
     * final "s" and are separate paths.
     */
    public static final String STUDY_RECORDS = "StudyRecords";
    public static final String ADV_INFO = "ADV_INFO";
    public static final String IM_Delete_Friend = "IM_Delete_Friend";
    // The picture code: appended to INTERFACE_SERVER directly.
    public static final String LOGIN_GETPICTURE_UUID = "/LOGIN_GETPICTURE_UUID";
    /**
     * Joined like LOGIN_GETPICTURE_UUID: the leading slash means INTERFACE_SERVER +
     * LOGIN_GETPICTURE ends in "/educloud/LOGIN_GETPICTURE" with no extra separator.
     */
    public static final String LOGIN_GETPICTURE = "/LOGIN_GETPICTURE";

    // Page sizes.
    public static final int PAGE_SIZE = 10;
    /**
     * Every list page size is 10 except PAGE_SIZE_MicroClassTopList, which is 5. Each is its own
     * constant, so changing one leaves the other lists as they are.
     */
    public static final int PAGE_SIZE_ALBUMLIST = 10;
    public static final int PAGE_SIZE_ANSWERDISCUSSLIST = 10;
    public static final int PAGE_SIZE_DYNAMICLIST = 10;
    public static final int PAGE_SIZE_HOMEWORK = 10;
    public static final int PAGE_SIZE_LINKRESOURCESLIST = 10;
    public static final int PAGE_SIZE_MicroClassTopList = 5;
    public static final int PAGE_SIZE_NOTICE = 10;
    public static final int PAGE_SIZE_QUESTIONANSWERLIST = 10;
    public static final int PAGE_SIZE_QUESTIONLIST = 10;

    // Keys of the int counters in the preferences file named by the user id.
    public static final String SP_APP = "sp_app";
    /**
     * Each key is "sp_" plus its constant's suffix in lower case, spelling included, so
     * SP_HOMEWOKE gives "sp_homewoke". The file is per user, so one key holds a separate count for
     * each user id.
     */
    public static final String SP_BANNER = "sp_banner";
    public static final String SP_CHAT = "sp_chat";
    public static final String SP_EXTRA_NOTIFICATION = "sp_extra_notification";
    public static final String SP_HOMEWOKE = "sp_homewoke";
    public static final String SP_NEWS = "sp_news";
    public static final String SP_QUESTION = "sp_question";
    public static final String SP_RESOURCE = "sp_resource";
    public static final String SP_SETTING = "sp_setting";
    public static final String SP_STUDY = "sp_study";

    // The form field that names a command, and its values.
    public static final String CMD_KEY = "cmd";
    /**
     * Each value is the lower-cased name after "CMD_", underscores kept, so
     * CMD_SEND_DYNAMIC_COMMENT is sent as cmd=send_dynamic_comment.
     */
    public static final String CMD_ANSWERDIANZAN = "answerdianzan";
    public static final String CMD_COMMON = "common";
    public static final String CMD_CREATEALBUM = "createalbum";
    public static final String CMD_GETALBUMLIST = "getalbumlist";
    public static final String CMD_GETANSWERDISCUSSLIST = "getanswerdiscusslist";
    public static final String CMD_GETCLASSES = "getclasses";
    public static final String CMD_GETDAILYWORKDETAIL = "getdailyworkdetail";
    public static final String CMD_GETDAILYWORKLIST = "getdailyworklist";
    public static final String CMD_GETGRADESUBJECT = "getgradesubject";
    public static final String CMD_GETPICLIST = "getpiclist";
    public static final String CMD_GETQUESTIONANSWERLIST = "getquestionanswerlist";
    public static final String CMD_GETQUESTIONLIST = "getquestionlist";
    public static final String CMD_GETVIDEOCOMMENTLIST = "getvideocommentlist";
    public static final String CMD_MICROCLASS = "microclass";
    public static final String CMD_RESOURCE_LIST = "resource_list";
    public static final String CMD_SENDANSWERDISSCUSS = "sendanswerdisscuss";
    public static final String CMD_SENDHOMEWORK = "sendhomework";
    public static final String CMD_SENDQUESTION = "sendquestion";
    public static final String CMD_SENDVIDEOCOMMENT = "sendvideocomment";
    public static final String CMD_SEND_DYNAMIC_COMMENT = "send_dynamic_comment";
    public static final String CMD_UPDYNAMIC = "updynamic";
    public static final String CMD_VIDEOINFO = "videoinfo";

    // Endpoints under LOGIN_SERVER.
    public static final String SERVER_AchieveAppDetails_v3 = "AchieveAppDetails_v3";
    /**
     * Values keep their mixed case exactly, and a "_v3" suffix is part of the path segment itself.
     */
    public static final String SERVER_AchieveHenanAppDetails = "AchieveHenanAppDetails";
    public static final String SERVER_ADDORDELAPP = "ADDORDELAPP";
    public static final String SERVER_AddressList = "AddressList";
    public static final String SERVER_All_Application_v3 = "All_Application_v3";
    // Followed by the class id.
    public static final String SERVER_createQRCode = "createQRCode/";
    public static final String SERVER_GET_TOKEN = "GET_TOKEN";
    public static final String SERVER_Get_XXT_Citys = "Get_XXT_Citys";
    public static final String SERVER_Get_XXT_class = "Get_XXT_class";
    public static final String SERVER_Get_XXT_Districts = "Get_XXT_Districts";
    public static final String SERVER_Get_XXT_Provinces = "Get_XXT_Provinces";
    public static final String SERVER_Get_XXT_Schools = "Get_XXT_Schools";
    public static final String SERVER_GetClasses = "GetClasses";
    public static final String SERVER_getContacts = "getContacts";
    public static final String SERVER_getFriends = "getFriends";
    public static final String SERVER_getUserByInfo = "getUserByInfo";
    public static final String SERVER_getUserDetail = "getUserDetail";
    public static final String SERVER_ParentInfo = "ParentInfo";
    public static final String SERVER_PushTag = "PushTag";
    /**
     * The Get_XXT_ values and Set_XXT_class are LOGIN_SERVER paths. SERVER_XXT_save,
     * SERVER_XXT_show and SERVER_XXTLogin_NewNew further down are INTERFACE_SERVER paths, so each
     * group needs its own base.
     */
    public static final String SERVER_Set_XXT_class = "Set_XXT_class";
    public static final String SERVER_SORTLAPP = "SORTLAPP";
    public static final String SERVER_uploadAttachment = "uploadAttachment";
    public static final String SERVER_USERAPP_v3 = "USERAPP_v3";

    // Endpoints under DEPARTMENT_MESSAGE_SERVER (the IM service's HTTP side).
    public static final String SERVER_AuthenticationIm = "AuthenticationIm";
    /**
     * Personal and group messages each have three endpoints of the same shape. Each value equals
     * the constant name after "SERVER_", with "Lastest" spelled as it stands.
     */
    public static final String SERVER_RecentSessionList = "RecentSessionList";
    public static final String SERVER_PersonalLastestMessages = "PersonalLastestMessages";
    public static final String SERVER_PersonalHistoryMessages = "PersonalHistoryMessages";
    public static final String SERVER_PersonalReadReceipt = "PersonalReadReceipt";
    public static final String SERVER_GroupLastestMessages = "GroupLastestMessages";
    public static final String SERVER_GroupHistoryMessages = "GroupHistoryMessages";
    public static final String SERVER_GroupReadReceipt = "GroupReadReceipt";

    // Endpoints under FILE_SERVER. getSmallImage and getBigImage are templates: "%" stands for
    // the image id.
    public static final String SERVER_UploadFile = "UploadFile";
    /**
     * These uploads sit under FILE_SERVER. SERVER_uploadAttachment belongs to LOGIN_SERVER and
     * SERVER_UploadImage to INTERFACE_SERVER, so the base must match the group a constant is
     * listed in.
     */
    public static final String SERVER_UploadChatPics = "UploadChatPics";
    /**
     * With an image id of 42, replacing "%" gives "getSmallImage/42". Passing the value to
     * String.format would throw, because a lone trailing "%" is not a valid format specifier.
     */
    public static final String SERVER_getSmallImage = "getSmallImage/%";
    public static final String SERVER_getBigImage = "getBigImage/%";

    // Endpoints under INTERFACE_SERVER. The callers join these with "/", except the four that
    // start with "/" (they are appended to the base directly).
    public static final String SERVER_ACTIVATE_CARD = "/ACTIVATE_CARD";
    /**
     * Joined as INTERFACE_SERVER + "/" + value, so SERVER_AddComment ends the URL in
     * "/educloud/AddComment".
     */
    public static final String SERVER_AddComment = "AddComment";
    public static final String SERVER_AddCommentReply = "AddCommentReply";
    public static final String SERVER_AddDiary = "AddDiary";
    public static final String SERVER_AddFriendShip = "AddFriendShip";
    public static final String SERVER_AddQuestion = "AddQuestion";
    public static final String SERVER_Advice = "Advice";
    public static final String SERVER_AlbumList = "AlbumList";
    public static final String SERVER_AvatarUpload = "AvatarUpload";
    public static final String SERVER_BatchDeleteClassImage = "BatchDeleteClassImage";
    public static final String SERVER_BatchDeleteDiary = "BatchDeleteDiary";
    public static final String SERVER_BatchDeleteImage = "BatchDeleteImage";
    public static final String SERVER_CheckVersion = "CheckVersion";
    public static final String SERVER_ClassInfos = "ClassInfos";
    public static final String SERVER_Collect = "Collect";
    public static final String SERVER_CommentList = "CommentList";
    public static final String SERVER_CommentReplyList = "CommentReplyList";
    public static final String SERVER_CompleteJoinClass = "CompleteJoinClass";
    public static final String SERVER_CompleteRegister = "CompleteRegister";
    public static final String SERVER_ConfirmFriendShip = "ConfirmFriendShip";
    public static final String SERVER_courseStoreDelet = "courseStoreDelet";
    public static final String SERVER_courseStoreList = "courseStoreList";
    public static final String SERVER_CreateAlbum = "CreateAlbum";
    public static final String SERVER_DeleteCalAlbum = "DeleteCalAlbum";
    public static final String SERVER_DeleteDiary = "DeleteDiary";
    public static final String SERVER_DeleteWeibo = "DeleteWeibo";
    public static final String SERVER_DownloadLog = "DownloadLog";
    public static final String SERVER_DynamicList = "DynamicList";
    public static final String SERVER_EASY_REGISTER = "EASY_REGISTER";
    public static final String SERVER_ForgetPassword = "ForgetPassword";
    public static final String SERVER_GENERATEORDERS = "GENERATEORDERS";
    public static final String SERVER_GET_AdvList_banner = "GET_AdvList_banner";
    /**
     * One of the four slash-led values: INTERFACE_SERVER + SERVER_GET_CARDS ends in
     * "/educloud/GET_CARDS", while the usual "/" join would give "/educloud//GET_CARDS".
     */
    public static final String SERVER_GET_CARDS = "/GET_CARDS";
    public static final String SERVER_GET_CITY_INFO = "GET_CITY_INFO";
    public static final String SERVER_GET_DISTRICT_INFO = "GET_DISTRICT_INFO";
    public static final String SERVER_GET_PROVINCE_INFO = "GET_PROVINCE_INFO";
    /**
     * Near-twins such as SERVER_GET_PROVINCE_INFO, SERVER_Get_Provinces and SERVER_getProvince are
     * distinct paths. The case of each value is kept exactly as written.
     */
    public static final String SERVER_Get_Provinces = "Get_Provinces";
    public static final String SERVER_GET_SCHOOL_INFO = "GET_SCHOOL_INFO";
    public static final String SERVER_GET_USEREXPINFO = "GET_USEREXPINFO";
    public static final String SERVER_Getbother = "Getbother";
    public static final String SERVER_GetCitys = "GetCitys";
    public static final String SERVER_GetClassDairyCategory = "GetClassDairyCategory";
    public static final String SERVER_GetClassDiarylist = "GetClassDiarylist";
    public static final String SERVER_getcoursecomment = "getcoursecomment";
    public static final String SERVER_getcourserelevantlist = "getcourserelevantlist";
    public static final String SERVER_GetDailyhomeworkdetailTwo = "GetDailyhomeworkdetailTwo";
    public static final String SERVER_GetDailyHomeworklist = "GetDailyHomeworklist";
    public static final String SERVER_GetDairyCategory = "GetDairyCategory";
    public static final String SERVER_GetDiaryCommentsList = "GetDiaryCommentsList";
    public static final String SERVER_GetDistricts = "GetDistricts";
    public static final String SERVER_getGrade = "getGrade";
    public static final String SERVER_GetGradeSubject = "GetGradeSubject";
    public static final String SERVER_GetNewsDetail = "GetNewsDetail";
    public static final String SERVER_getPackageResDetail = "getPackageResDetail";
    public static final String SERVER_GetPersonalDiarylist = "GetPersonalDiarylist";
    public static final String SERVER_GetPicCommentList = "GetPicCommentList";
    public static final String SERVER_GetPicList = "GetPicList";
    public static final String SERVER_getProvince = "getProvince";
    public static final String SERVER_getQuestion = "getQuestion";
    public static final String SERVER_GetRequestList = "GetRequestList";
    public static final String SERVER_getResource = "getResource";
    public static final String SERVER_GetSchools = "GetSchools";
    public static final String SERVER_getTeachBook = "getTeachBook";
    public static final String SERVER_getTeachSet = "getTeachSet";
    public static final String SERVER_GetValidCode = "GetValidCode";
    public static final String SERVER_GetVideoCommentList = "GetVideoCommentList";
    public static final String SERVER_HomeWorkDetails = "HomeWorkDetails";
    public static final String SERVER_HomeWorkList = "HomeWorkList";
    /**
     * Slash-led like SERVER_ACTIVATE_CARD above and SERVER_sendHomeworkMessage below. A new
     * endpoint must take or drop the leading slash to match how its caller joins it.
     */
    public static final String SERVER_homeworkResult = "/homeworkResult";
    public static final String SERVER_insertStorewd = "insertStorewd";
    public static final String SERVER_Login_NewNew = "Login_NewNew";
    public static final String SERVER_MicroClass = "MicroClass";
    public static final String SERVER_NewsCategoryList = "NewsCategoryList";
    public static final String SERVER_NewsColumn = "NewsColumn";
    public static final String SERVER_NewsCommentList = "NewsCommentList";
    public static final String SERVER_NewsCommentSubmit = "NewsCommentSubmit";
    public static final String SERVER_NewsList = "NewsList";
    public static final String SERVER_Notice_DETAILNOTICE = "Notice_DETAILNOTICE";
    public static final String SERVER_Notice_GetGroupList = "Notice_GetGroupList";
    public static final String SERVER_Notice_List = "Notice_List";
    public static final String SERVER_Notice_Send = "Notice_Send";
    public static final String SERVER_HomeWork_Send = "HomeWork_Send";
    public static final String SERVER_Package_Screening = "Package_Screening";
    /**
     * The Personal_ values sit beside unprefixed ones such as SERVER_GetPicList and
     * SERVER_AlbumList but are separate paths, so swapping one for its twin reaches a different
     * endpoint.
     */
    public static final String SERVER_Personal_addfriend = "Personal_addfriend";
    public static final String SERVER_Personal_AlbumList = "Personal_AlbumList";
    public static final String SERVER_Personal_CreateAlbum = "Personal_CreateAlbum";
    public static final String SERVER_Personal_del_friend = "Personal_del_friend";
    public static final String SERVER_Personal_DeleteAlbum = "Personal_DeleteAlbum";
    public static final String SERVER_Personal_DynamicList = "Personal_DynamicList";
    public static final String SERVER_Personal_GetPicCommentList = "Personal_GetPicCommentList";
    public static final String SERVER_Personal_GetPicList = "Personal_GetPicList";
    public static final String SERVER_Personal_info = "Personal_info";
    public static final String SERVER_Personal_PraiseDynamic = "Personal_PraiseDynamic";
    public static final String SERVER_Personal_PraiseDynamic_Delete = "Personal_PraiseDynamic_Delete";
    public static final String SERVER_Personal_SendDynamicComments = "Personal_SendDynamicComments";
    public static final String SERVER_Personal_SendPicComment = "Personal_SendPicComment";
    public static final String SERVER_Personal_SetAlbumCover = "Personal_SetAlbumCover";
    public static final String SERVER_Personal_UploadImage = "Personal_UploadImage";
    public static final String SERVER_Praise = "Praise";
    public static final String SERVER_PraiseDynamic = "PraiseDynamic";
    public static final String SERVER_QuestionList = "QuestionList";
    public static final String SERVER_ResourceFavicons = "ResourceFavicons";
    public static final String SERVER_ResourceRecommandList = "ResourceRecommandList";
    /**
     * SERVER_resourceStoreDelet and SERVER_resourceStoreDelet_v2 are separate paths; which one a
     * request goes to depends only on the constant its caller names.
     */
    public static final String SERVER_resourceStoreDelet = "resourceStoreDelet";
    public static final String SERVER_resourceStoreDelet_v2 = "resourceStoreDelet_v2";
    public static final String SERVER_resourceStoreList_v2 = "resourceStoreList_v2";
    public static final String SERVER_SameAgeQuestionList = "SameAgeQuestionList";
    public static final String SERVER_SEARCH_CONTANTSTRING = "SEARCH_CONTANTSTRING";
    public static final String SERVER_sendcoursecomment = "sendcoursecomment";
    public static final String SERVER_SendDiaryComments = "SendDiaryComments";
    public static final String SERVER_SendDynamicComments = "SendDynamicComments";
    public static final String SERVER_sendHomeworkMessage = "/sendHomeworkMessage";
    public static final String SERVER_SendHomeworkTwo = "SendHomeworkTwo";
    public static final String SERVER_SendNewWeibo = "SendNewWeibo";
    public static final String SERVER_SendPicComment = "SendPicComment";
    public static final String SERVER_SendVideoComment = "SendVideoComment";
    public static final String SERVER_SetAlbumCover = "SetAlbumCover";
    public static final String SERVER_Setbother = "Setbother";
    public static final String SERVER_SHARE = "SHARE";
    public static final String SERVER_StudyCategory_new = "StudyCategory_new";
    public static final String SERVER_StudyHotRes = "StudyHotRes";
    public static final String SERVER_StudyRecord = "StudyRecord";
    public static final String SERVER_StudyRes = "StudyRes";
    public static final String SERVER_TopNewsList = "TopNewsList";
    public static final String SERVER_UpdatePassword = "UpdatePassword";
    public static final String SERVER_uploadData = "uploadData";
    public static final String SERVER_UploadImage = "UploadImage";
    public static final String SERVER_VideoDetialInfo = "VideoDetialInfo";
    public static final String SERVER_VideoList = "VideoList";
    public static final String SERVER_WDStoreDelet = "WDStoreDelet";
    public static final String SERVER_WDStoreList = "WDStoreList";
    public static final String SERVER_WeiboList = "WeiboList";
    public static final String SERVER_WeiboPraise = "WeiboPraise";
    public static final String SERVER_WeiboSendComment = "WeiboSendComment";
    public static final String SERVER_XXT_save = "XXT_save";
    public static final String SERVER_XXT_show = "XXT_show";
    public static final String SERVER_XXTLogin_NewNew = "XXTLogin_NewNew";
}
