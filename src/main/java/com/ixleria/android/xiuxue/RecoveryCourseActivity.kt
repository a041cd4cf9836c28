/*
 * Adds handling of the resume result to the base activity. On success it posts two RxBus messages,
 * shows a toast and closes; on failure it only shows a toast.
 */
package com.ixleria.android.xiuxue

import android.os.Message

import com.ixleria.android.event.Message2
import com.ixleria.android.utils.rx.RxBus

class RecoveryCourseActivity : BaseRecoveryXiuxueActivity(){

    override fun handleMessage(msg: Message2?) {
        // The base class runs first, and it acts only on 12029, so these codes reach the when
        // below without being handled there.
        super.handleMessage(msg)
        when(msg?.what){
            12033 ->{
                hideLoading()
                val message = Message()
                message.what = 1001
                RxBus.getInstance().post(message)

                val message1 = Message()
                val obj = HashMap<String,Any>()
                // productId holds the number string written by readIntent, so toLong can parse it;
                // a null falls back to 0, and a null orderNo becomes empty.
                obj["productId"] = productId?.toLong()?:0L
                obj["orderNo"] = orderNo?:""
                message1.obj = obj

                message1.what = 1032
                RxBus.getInstance().post(message1)
                toast("取消休学成功")
                finish()
            }
            12034 ->{
                toast("结束休学失败，请稍后再试")
            }
            else->{

            }
        }
    }

    companion object

}
