package com.mf.mpos.pub.result;

import com.dorvafen.codes.ReaderDataSource;

public class ProtocolResponse extends BaseResponse {

    /**
     * Error code is taken first, then the tag data is parsed; the three values are looked up only
     * after loadFromRecv has run.
     */
    public void parseResponse(ReaderDataSource data) {
        commResult = data.getErrorCode();
        loadFromRecv(data);
        tusnValue = getStringByTag(TagType.tusn.getCode());//sn
        randomValue = getHexByTag(TagType.random.getCode());//随机数
        sndataValue = getHexByTag(TagType.sndata.getCode());//设备认证数据

    }

    /**
     * Tag codes are stored as single bytes, so each value must fit in 0x00-0xFF; Max uses the top
     * value 0xFF.
     */
    public enum TagType {
        /**
         * TUSN
         */

        tusn(0x01),
        /**
         * 随机数
         */
        random(0x02),
        /**
         * 设备认证数据
         */
        sndata(0x03),
        /**
         * 最大值
         */
        Max(0xFF);
        byte code;

        TagType(int code) {
            this.code = (byte) code;
        }

        byte getCode() {
            return code;
        }
    }

    public String tusnValue;//sn
    public String randomValue;//随机数
    public String sndataValue;//设备认证数据
}
