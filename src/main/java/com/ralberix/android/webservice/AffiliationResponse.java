package com.ralberix.android.webservice;

import java.util.Set;

public interface AffiliationResponse {
    void onNewUuidsReceived(Set<String> uuids);
}
