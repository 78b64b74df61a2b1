/*
 * Encrypts text with DES and returns it as Base64. The public method turns both strings into bytes
 * with the platform default charset and builds a SecretKey from the key bytes through
 * SecretKeyFactory. It encrypts once with Cipher and encodes the result. Any exception yields
 * null, including a key shorter than the eight bytes DESKeySpec requires.
 */
package cn.com.daltator.moonreport.utils;

import Decoder.BASE64Encoder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {

    /**
     * des加密，结果为BASE64编码，失败时返回null
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] b = DES.encrypt(data.getBytes(), key.getBytes());
            return new BASE64Encoder().encode(b);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 生成随机数
        SecureRandom sr = new SecureRandom();
        // 从原始秘钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个秘钥工厂，然后用它将DESKeySpec对象转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Constants.DES);
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(Constants.DES);
        // 用秘钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
        // 执行加密操作
        return cipher.doFinal(data);
    }
}
