/*
 * Payment order record with public fields. Amounts are stored encoded and decoded by the getters,
 * and GetNowSign hashes selected fields together with an app key.
 */
package com.talnolix.entity;

import com.talnolix.core.CommonUtil;

public class PayOrderEntity {
	/// <summary>
	/// 充值订单号
	/// </summary>
	public String OrderNo;
    /// <summary>
	/// 渠道订单号
    /// </summary>
    public String OutPayNo;
    public String ProductId;
    public String ProductName;
    public String Money;
	public int getMoney() {
		int Reslut=0;
		try {
			// Decodes Money from Base64 and parses it as an int; any exception from decoding or
			// parsing yields 0.
			Reslut= Integer.valueOf(CommonUtil.DeBase64(Money));
		} catch (Exception e) {
		}
		return Reslut;
		
	}
    /// <summary>
	/// 根据 ProductID 获取的价格描述
    ///Price 原价
	/// 买100元宝，送20元宝，原价140元宝，则为140
    /// </summary>
    public String PMoney;
    public int getPMoney() {
    	int Reslut=0;
		try {
			Reslut= Integer.valueOf(CommonUtil.DeBase64(PMoney));
		} catch (Exception e) {
		}
		return Reslut;
    		
	}
    public String ServerNo;
    public String UserID;
    public String Sign;
    public String Status;
    public String PayTime;
    /* 0-UGUI 充值中心
     * 1-复用支付宝微信平台 游戏端LBF
	 * 2-渠道
	 */
    public int PayType; 
    public String notifyUrl;
    public String GetNowSign(String AppKey)
    {
        // The field order is fixed: OutPayNo, UserID, ServerNo, Money, PMoney, PayTime, then
        // AppKey. The encoded amounts are hashed, not the decoded ones.
        String OrderSign = OutPayNo + UserID + ServerNo + Money + PMoney + PayTime + AppKey;
        return CommonUtil.GetMD5Code(OrderSign);
    }
}
