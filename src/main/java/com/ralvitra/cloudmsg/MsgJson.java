package com.ralvitra.cloudmsg;

/**
 * Oggetto notification / data del messaggio FCM, serializzato da Gson dentro CloudMsgJson.
 */
public class MsgJson {

}
