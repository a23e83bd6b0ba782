/*
 * Maps account-login and payment channels to fixed string ids held in two static EnumMaps, which
 * static blocks fill when the class is first used. getChannelId turns an account channel into its
 * id, and getChannelEnum does the reverse lookup; payment ids are read only through the public
 * map.
 */
package com.talrevik.constant;

import java.util.EnumMap;

public class SDKChannelEnum {

    public static enum AccountChannel{
        FACEBOOK,GOOGLE,TWITTER;
    }

    public static enum PaymentChannel{
        APP_STORE,GOOLE_PLAY,THIRD_PAYMENT,ALIPAY;
    }

    public static EnumMap<AccountChannel,String> accountChannel = new EnumMap<AccountChannel,String>(AccountChannel.class);
    static {
        accountChannel.put(AccountChannel.FACEBOOK,"100000");
        accountChannel.put(AccountChannel.GOOGLE,"100001");
        accountChannel.put(AccountChannel.TWITTER,"100002");
    }
    public static EnumMap<PaymentChannel,String> paymentChannel = new EnumMap<PaymentChannel,String>(PaymentChannel.class);
    static {
        paymentChannel.put(PaymentChannel.APP_STORE,"200000");
        paymentChannel.put(PaymentChannel.GOOLE_PLAY,"200001");
        paymentChannel.put(PaymentChannel.THIRD_PAYMENT,"200003");
        paymentChannel.put(PaymentChannel.ALIPAY,"200603");
    }

    public static String getChannelId(AccountChannel accountChannel){
        return SDKChannelEnum.accountChannel.get(accountChannel);
    }

    /**
     * Compares the given id against each account channel's entry in turn. An unknown id or null
     * yields null, because String.equals(null) is false. A channel added to AccountChannel needs
     * its own check here before it can be found.
     */
    public static AccountChannel getChannelEnum(String accountChannelId){
        if (accountChannel != null) {
            if (accountChannel.containsKey(AccountChannel.FACEBOOK) && accountChannel.get(AccountChannel.FACEBOOK).equals(accountChannelId)) {
                return AccountChannel.FACEBOOK;
            }
            if (accountChannel.containsKey(AccountChannel.GOOGLE) && accountChannel.get(AccountChannel.GOOGLE).equals(accountChannelId)) {
                return AccountChannel.GOOGLE;
            }
            if (accountChannel.containsKey(AccountChannel.TWITTER) && accountChannel.get(AccountChannel.TWITTER).equals(accountChannelId)) {
                return AccountChannel.TWITTER;
            }
        }
        return null;
    }

}
