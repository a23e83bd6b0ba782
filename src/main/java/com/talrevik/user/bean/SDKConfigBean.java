/*
 * Reads four settings (currency code, channel id, service URL and company name) from the app's XML
 * resource named metadata by walking it with a pull parser. parseBean has to run before the
 * getters return anything but null, and fields whose tags are absent keep their previous value.
 * The setters let a caller override a value after parsing, except the company name, which only the
 * parser sets.
 */
package com.talrevik.user.bean;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.talrevik.common.utils.ResourceUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SDKConfigBean {

    private static final String TAG = "SDKConfigBean";
    private  String currencyCode;
    private  String talkingdataChannelId;
    private  String serviceURL;
    private  String companyName;

    /**
     * A null activity makes this do nothing. An XML or I/O error is logged and ends the walk, so
     * values read before the error are kept and later ones are not.
     */
    public  void parseBean(final Activity context){
        if(context != null){
            try {
                XmlResourceParser xrp = context.getResources().getXml(ResourceUtil.xml("metadata"));
                int event = xrp.getEventType();
                while(event != XmlResourceParser.END_DOCUMENT){
                    // getName returns null for text events; the comparisons below still work
                    // because each literal is the receiver of equals.
                    String nodeName = xrp.getName();
                    switch(event){
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if("appsflyer_currency".equals(nodeName)){
                                // nextText moves the parser to the matching end tag, so the next
                                // call at the bottom of the loop steps past it; for example
                                // <service_url>x</service_url> sets serviceURL to x and the walk
                                // continues after the closing tag.
                                currencyCode = xrp.nextText();
                            }else if("talkingdata_channelId".equals(nodeName)){
                                talkingdataChannelId = xrp.nextText();
                            }else if("service_url".equals(nodeName)){
                                serviceURL = xrp.nextText();
                            }else if("company_name".equals(nodeName)){
                                companyName = xrp.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    event = xrp.next();
                }
            } catch (XmlPullParserException e) {
                Log.e(TAG, e.getLocalizedMessage());
            } catch (IOException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTalkingdataChannelId() {
        return talkingdataChannelId;
    }

    public void setTalkingdataChannelId(String channelId) {
        this.talkingdataChannelId = channelId;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getCompanyName() {
        return companyName;
    }
}
