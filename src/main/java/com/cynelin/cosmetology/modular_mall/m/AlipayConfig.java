/*
 * Constants for the Alipay payment integration: application and partner ids, the account, key
 * strings and the signing type.
 */
package com.cynelin.cosmetology.modular_mall.m;

public class AlipayConfig {
    public static final String SANDBOX_APP_ID = "YOUR_APP_ID";

    /** 支付宝账户PID */
    public static final String PARTNER_ID = "YOUR_PARTNER_ID";

    /** 支付宝账户,必填 */
    public static final String DEFAULT_ACCOUNT = "XXXXXXXXXX";

    /** 商户（RSA）私钥 */
    public static final String EMPTY_PRIVATE_KEY = "";

    /** 支付宝（RSA）公钥,必填 */
    public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxSteOYGrLXVOqQxMbglRlbVEvlDVzEylxGveKl1xJtopAxg6UF7YuPDL7w1jiax7eEF115Sp2AW6OUct6NOWa0AYG5fVMAxM3n4rnb2VRkP4iV0+hDMg3DK/vheJ7gJcXykpKe7u+MCpeli5vzEpuD7QIrpEhO/EgRqXyq/4HXjtNTEGLk2CqRnTJy2BtevcyRwN0Nc6HBi8LcDvvDzUmFrxAopuB5H+FtTPQBSoIA8aZGdQB3qGk1pWEt3+WRUEFFIOzoCNv4SuNgvI2rJWA6NrC5Ij6HFmI6d8RlBvUSb78H+uPzY0ClaDVgmZN1KgduQKSrX4lw5w6UMJzHraOwIDAQAB";

    /**
     * Not a compile-time constant: it is read from SignConfig once, when this class is first
     * initialised.
     */
    public static final String SIGN_TYPE = SignConfig.getSignType();
}
