package com.cyratro.sdk.network;

public abstract class ResponseCallback {
    public abstract void onFinish();
    /** Подключение и обработка ответа прошли успешно и в ответе нет ошибок */
    public abstract void onSuccess(String data);
}
