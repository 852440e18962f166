/*
 * Fixed network settings: a connection timeout, a success code, and the endpoints the app calls.
 * The app's main endpoints are built by appending a path to SERVER_ROOT_URL, so changing that one
 * root moves them all. Login, account, user-info, update-check and file-base addresses are written
 * out in full and must be changed one by one. As compile-time constants, these values are copied
 * into the classes that use them, so any change needs a full rebuild.
 */
package com.zenredex.mojing.global.core;

public class ServerValue {

    // connect time out
    public static final int CONNECT_TIME_OUT = 15000;

    // url
    public static final String LOGIN_URL = "http://login.server.example";
    public static final String SERVER_ROOT_URL = "http://app.server.example";
    public static final String FILE_BASE_URL = "http://app.server.example/upload";
    public static final String VERSION_URL = "http://update.server.example/downloads/testSZS/android/version.txt";

    // mojing
    public static final String SCENE_GET_LIST_URL = SERVER_ROOT_URL + "/scene/getList";
    public static final String FILE_UPLOAD_URL = SERVER_ROOT_URL + "/file/upload";
    public static final String WORKS_SAVE_URL = SERVER_ROOT_URL + "/works/save";
    public static final String WORKS_DELETE_URL = SERVER_ROOT_URL + "/works/delete";
    public static final String WORKS_GET_LIST_URL = SERVER_ROOT_URL + "/works/getList";
    public static final String WORKS_GET_DETAIL_URL = SERVER_ROOT_URL + "/works/getDetail";
    public static final String FAVORITE_URL = SERVER_ROOT_URL + "/favorite/update";
    public static final String LOGIN_MOJING_URL = SERVER_ROOT_URL + "/user/login";
    public static final String LOGOFF_MOJING_URL = SERVER_ROOT_URL + "/user/logoff";
    public static final String PRODUCT_TYPE_GET_LIST_URL = SERVER_ROOT_URL + "/productType/getList";
    public static final String SPACE_TYPE_GET_LIST_URL = SERVER_ROOT_URL + "/spaceType/getList";
    public static final String PRODUCT_GET_LIST_URL = SERVER_ROOT_URL + "/product/getList";
    public static final String PRODUCT_GET_DETAIL_URL = SERVER_ROOT_URL + "/product/getDetail";
    public static final String UPDATE_NICK_NAME_URL = SERVER_ROOT_URL + "/user/updateNickName";
    public static final String DEALER_GET_LIST_URL = SERVER_ROOT_URL + "/brand/getDealerList";
    public static final String BRAND_PRODUCT_TYPE_GET_LIST_URL = SERVER_ROOT_URL + "/productType/getListByBrandID";
    public static final String BRAND_GET_SPREAD_URL = SERVER_ROOT_URL + "/brandDetail/getDetail";
    public static final String BRAND_GET_LIST_URL = SERVER_ROOT_URL + "/brand/getList";
    public static final String FIRST_PAGE_DATA_URL = SERVER_ROOT_URL + "/index/getFirstPageData";

    // user
    public static final String GET_USER_INFO = "http://api.server.example/user/getUserByQuery";
    public static final String SET_USER_INFO = "http://account.server.example/setting/setUserInfo";

    // code
    public static final int CODE_CORRECT = 200;
    /**
     * Registration, password and verification-code endpoints are on the login and account hosts,
     * not under SERVER_ROOT_URL.
     */
    public static final String CODE_VALIDATE_URL = "http://login.server.example/saveRegister";
    public static final String REGISTER_URL = "http://login.server.example/activateUser";
    public static final String UPDATE_PASSWORD_URL = "http://account.server.example/setting/updatePassword";
    public static final String RESET_PASSWORD_URL = "http://login.server.example/setting/setForgetPwd";
    public static final String CODE_GET_URL = "http://login.server.example/register/sendVerificationCode";
    public static final String CODE_CHECK_URL = "http://login.server.example/setting/checkCode";

}
