package com.obvadex.b.start;

/**
 * A request run by ObvaDexDispatcher; extra is the Object[] payload.
 */
public interface IEvent {
    void excute(String tag, Object extra);
}
