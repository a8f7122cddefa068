package com.jaltero.helper;

import android.content.Context;

import com.jaltero.bean.AuthUser;
import com.jaltero.ncbase.auth.User;
import com.jaltero.ncbase.auth.UserModel;

public class AuthUserHelper {
    /**
     * Copies the current user into a new AuthUser. With no current user an empty AuthUser is
     * returned, never null.
     */
    public static AuthUser getAuthUser(Context context){
        UserModel userModel =User.Companion.current(context);
        AuthUser authUser =new AuthUser();
        if(userModel != null) {
            authUser.setId(userModel.getId());
            authUser.setTenantID(userModel.getTenantID());
            // The same client type goes into both client_type and clientType.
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
}
