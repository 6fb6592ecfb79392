package com.mf.yeepay.mpos.support;

/**
 * Keys name terminal parameters read and written through PosTerminal.getParam and setParam.
 * Constants are referenced by name, so spellings such as DeviceParamUpadteUrl must stay as they
 * are.
 */
public enum ParamKey {

    // 获得终端机编号
    DeviceParamTrmnlNo,
    // 商户号
    DeviceParamMerchNo,
    // 批次
    DeviceParamBatchNo,
    // 交易流水
    DeviceParamFlowNo,
    // 签到标志
    DeviceParamSignFlag,
    // 结算标志
    DeviceParamSettleFlag,
    // 参数版本
    DeviceParamParamterVersion,
    // 参数任务ID
    DeviceParamParamterTaskId,
    // 软件版本
    DeviceParamSoftVersion,
    // 软件任务id
    DeviceParamSoftTaskId,
    // 商户名称
    DeviceParamMerchNm,
    // 借记总金额
    DeviceParamDebitTotalAmount,
    // 借记总笔数
    DeviceParamDebitTotalCount,
    // 贷记总金额
    DeviceParamCreditTotalAmount,
    // 贷记总笔数
    DeviceParamCreditTotalCount,
    // 签到日期
    DeviceParamSignedDate,
    // 上个订单打印状态
    DeviceParamLastOrderPrintStatus,
    // 机构号
    DeviceParamMerchCode,
    // POS机的当前年份
    DeviceParamPosYear,
    //TMS更新URL
    DeviceParamUpadteUrl,
    //POS机的当前日期
    DeviceParamPosDate,
    //未确认的记录
    DeviceParamUnconfirmRecord,
    //TMS 状态
    DeviceParamTmsFlag,
    //PosSN
    DeviceParamPosSN
}
