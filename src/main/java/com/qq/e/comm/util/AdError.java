package com.qq.e.comm.util;

/**
 * 通用错误类
 */
public class AdError {
  public int Uv0;
  public String dN1;

  /**
   * Leaves the error code at 0 and the message null until the public fields are set.
   */
  public AdError() {
    super();
  }

  /**
   * 构造方法
   * 
   * @param errorCode 错误码
   * @param errorMsg 错误消息
   */
  public AdError(int errorCode, String errorMsg) {
    super();
    this.Uv0 = errorCode;
    this.dN1 = errorMsg;
  }

  /**
   * 错误码
   * 
   * @return 错误码
   */
  public int getErrorCode() {
    return Uv0;
  }

  /**
   * 错误消息
   * 
   * @return 错误消息
   */
  public String getErrorMsg() {
    return dN1;
  }
}
