package com.tencent.biz;

/**
 * Stand-in for the host's servlet that carries protocol buffer requests. Only named as the target
 * of a NewIntent; QQAppInterface.startServlet does the sending.
 */
public class ProtoServlet {
}
