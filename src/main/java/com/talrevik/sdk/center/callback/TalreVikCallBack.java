/*
 * Groups the listener interfaces a caller implements to hear the outcome of SDK work: login,
 * payment, initialization, gift lookup and exit. The holder class has no state or methods of its
 * own, so callers refer to each one as a nested type such as TalreVikCallBack.UserCallBack.
 */
package com.talrevik.sdk.center.callback;

import com.talrevik.user.bean.GiftStatus;
import com.talrevik.user.bean.User;

public class TalreVikCallBack {
    /**
     * 账号回调
     */
    public interface UserCallBack
    {
        public void loginSuccess(User user);

        public void loginFail(User user);

        public void loginCancel();

        public void loginUnKnowException();
    }
    /**
     * 支付回调
     */
    public interface PayCallBack
    {
        /**
         * Every payment outcome except unKnownException carries the order string, so a listener
         * can match the result to the order it started.
         */
        public void paySucess(String order);

        public void payFail(String order);

        public void payCancel(String order);

        public void payNetWorkError(String order);

        public void payClose(String order);

        public void unKnownException();

        public void paying(String order);
    }
    /**
     * 初始化回调
     */
    public interface InitSDKCallback
    {
        public void initSucess(String msg);

        public void initFail(String msg);
    }

    public interface GiftCallback{
        public void success(GiftStatus statusBean);
        public void error(String err);

    }

    public interface ExitCallback{
        public void success();
        public void cancel();
    }

}
