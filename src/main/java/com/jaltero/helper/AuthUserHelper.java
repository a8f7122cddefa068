/*
 * Bridges the login layer's current user into the app's AuthUser bean and ends the session by
 * clearing cookies. getAuthUser copies fields from the stored user model one by one, while logout
 * clears two separate cookie stores.
 */
package com.jaltero.helper;

import android.content.Context;

import com.jaltero.bean.AuthUser;
import com.jaltero.ncbase.auth.CookieHelperKt;
import com.jaltero.ncbase.auth.User;
import com.jaltero.ncbase.auth.UserModel;
import com.jaltero.ncbase.network.NCCookieManager;

public class AuthUserHelper {
    /**
     * Never returns null: with no current user the result is a fresh AuthUser whose fields were
     * never set, so callers must not treat a non-null result as a logged-in user.
     */
    public static AuthUser getAuthUser(Context context){
        UserModel userModel =User.Companion.current(context);
        AuthUser authUser =new AuthUser();
        if(userModel != null) {
            authUser.setId(userModel.getId());
            authUser.setTenantID(userModel.getTenantID());
            // The same client type value goes to both the snake_case and the camelCase setter, so
            // either name reads the same value.
            authUser.setClient_type(userModel.getClientType());
            authUser.setClientType(userModel.getClientType());
            authUser.setPaid_type(userModel.getPaid_type());
            authUser.setCompanyName(userModel.getCompanyName());
            authUser.setStaffId(userModel.getStaffId());
            authUser.setStaffName(userModel.getStaffName());
            authUser.setIndustry(userModel.getIndustry());
            authUser.setSupplier_company_name(userModel.getSupplier_company_name());
            authUser.setMobile(userModel.getMobile());
            authUser.setChannels(userModel.getChannels());
        }
        return authUser;
    }

    /**
     * Ends the session on this device: without the cookies the requests carry, the next start asks
     * for a login again.
     */
    public static void logout(Context context) {
        // The helper's cookie store and NCCookieManager's store are both cleared, so a cookie left
        // in either one is removed.
        CookieHelperKt.clearCookie(context);
        new NCCookieManager(context).clearCookies();
    }
}
