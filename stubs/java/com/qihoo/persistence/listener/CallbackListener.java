// Stand-in for the persistence library's CallbackListener (com.qihoo.persistence.listener): the
// result callback of AbsTable.query.
package com.qihoo.persistence.listener;

public interface CallbackListener<T> {
    void callback(T result);
}
