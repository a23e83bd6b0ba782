/*
 * Holds one third-party account record plus client keys for Google, Twitter and Facebook sign-in,
 * and converts the account part to and from one comma-separated line. formatToString writes six
 * fields in a fixed order and initFromString reads them back by position, so the two methods have
 * to change together. The provider keys are not part of that line and exist only on the object.
 */
package com.talrevik.user.bean;

import android.util.Base64;

import com.google.common.collect.Lists;
import com.talrevik.common.utils.StringUtils;

import java.util.List;

public class AccountThirdBean {
    private String uid;
    private String channel;
    private String thirdparty_uid;
    private String thirdparty_token;
    private String thirdparty_name;
    private String thirdparty_email;

    private String googleClientId;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String facebookAppId;
    private String facebookLoginBehavior;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getThirdparty_uid() {
        return thirdparty_uid;
    }

    public void setThirdparty_uid(String thirdparty_uid) {
        this.thirdparty_uid = thirdparty_uid;
    }

    public String getThirdparty_token() {
        return thirdparty_token;
    }

    public void setThirdparty_token(String thirdparty_token) {
        this.thirdparty_token = thirdparty_token;
    }

    public String getThirdparty_name() {
        return thirdparty_name;
    }

    public void setThirdparty_name(String thirdparty_name) {
        this.thirdparty_name = thirdparty_name;
    }

    public String getThirdparty_email() {
        return thirdparty_email;
    }

    public void setThirdparty_email(String thirdparty_email) {
        this.thirdparty_email = thirdparty_email;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getTwitterConsumerKey() {
        return twitterConsumerKey;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey) {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public String getTwitterConsumerSecret() {
        return twitterConsumerSecret;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret) {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getFacebookLoginBehavior() {
        return facebookLoginBehavior;
    }

    public void setFacebookLoginBehavior(String facebookLoginBehavior) {
        this.facebookLoginBehavior = facebookLoginBehavior;
    }

    // comma-separated account fields; the name is Base64-encoded
    public String formatToString(){
        // Fields are added in the order uid, channel, third-party uid, token, name, email, and
        // initFromString reads tmp[0] to tmp[5] in that same order.
        List<String> s = Lists.newArrayList();
        s.add(getUid());
        s.add(getChannel());
        s.add(getThirdparty_uid());
        s.add(getThirdparty_token());
        String name = getThirdparty_name();
        // Only the name is encoded; Base64 output with NO_WRAP holds no commas or line breaks, so
        // an encoded name cannot split into extra fields. The name has to be non-null here because
        // isEmpty is called on it, and an empty name is written as an empty field.
        if(!name.isEmpty()){
            name = Base64.encodeToString(name.getBytes(),Base64.NO_WRAP);
        }
        s.add(name);
        s.add(getThirdparty_email());
        return StringUtils.join(s,",");
    }

    public void initFromString(String s){
        // The limit of -1 keeps trailing empty fields, so a line whose email is empty still splits
        // into six entries and tmp[5] exists; a line with fewer than six fields throws
        // ArrayIndexOutOfBoundsException.
        String [] tmp = s.split(",",-1);
        setUid(tmp[0]);
        setChannel(tmp[1]);
        setThirdparty_uid(tmp[2]);
        setThirdparty_token(tmp[3]);
        String name = tmp[4];
        // An empty field stays an empty name, matching formatToString, which never encodes an
        // empty name.
        if(!name.isEmpty()){
            name = new String(Base64.decode(name.getBytes(),Base64.NO_WRAP));
        }
        setThirdparty_name(name);
        setThirdparty_email(tmp[5]);
    }

}
