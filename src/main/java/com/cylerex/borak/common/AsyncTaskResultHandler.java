/*
 * Callback contract through which loaders return paged results, updated shout types and deleted
 * shout ids.
 */
package com.cylerex.borak.common;

import java.util.List;

public interface AsyncTaskResultHandler {

    void processResult(Object result, int page);

    void processResult(List<?> items, String eTagHeader, boolean fromNetwork, int page);
    void updateShoutType(List<String> updatedIds);
    void deletedShouts(List<String> deletedShoutContentIds);

}
