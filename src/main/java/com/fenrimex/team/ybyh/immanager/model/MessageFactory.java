/*
 * Picks a parser by the type of element 0: custom elements go through
 * CustomMessage.getParseMessage, sound elements through getParseMessage_v, and every other element
 * type yields null.
 */
package com.fenrimex.team.ybyh.immanager.model;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * 消息实体工厂类
 */
public class MessageFactory  {

    private MessageFactory() {

    }

    public static Message getMessage(TIMMessage data) {
        TIMElemType elemType = data.getElement(0).getType();
        switch (elemType) {
            case Custom:
                CustomMessage customMessage=new CustomMessage();
                return customMessage.getParseMessage(data);
            case Sound:
                CustomMessage customMessage_v=new CustomMessage();
                return customMessage_v.getParseMessage_v(data);
        }
        return null;
    }


}
