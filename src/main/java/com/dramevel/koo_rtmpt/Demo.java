/*
 * Shows the intended use: options are chained on a builder, an IConnectChatMsg is passed as
 * connectMsg, and the result is cast to ChatConnectClient, which relies on a chat callback making
 * build return that subclass.
 */
package com.dramevel.koo_rtmpt;

import com.dramevel.koo_rtmpt.callback.IConnectChatMsg;

public class Demo {
    private void main(){
        //使用建设者模式进行对象化
        ChatConnectClient context = (ChatConnectClient) ChatConnectClient.builder()
                .param("","")//可以多传递参数


                //全部请求之后的反馈
                .connectMsg(new IConnectChatMsg() {
                    @Override
                    public void chatMsg(String userName, String userId, String userType, String msg, int userIdType, String sendTime) {
                        //接受聊天传回信息
                    }

                    @Override
                    public void chatLoginSuccess() {
                        //聊天登陆成功后 可以聊天
                    }

                    @Override
                    public void chatLoginError() {
                        //聊天登陆错误的回复
                    }
                })
                .build();
                //方法记录
                context.getConnectMethodMap();
    }

}
