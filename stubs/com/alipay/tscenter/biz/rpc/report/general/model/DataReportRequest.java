// Stand-in for the Alipay device-fingerprint RPC report request.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
}
