package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * 대역: Google Play 서비스의 광고 ID 클라이언트는 여기서 받을 수 없다.
 * 프로세스가 살아 있는 동안 같은 임의의 UUID를 광고 ID로 준다.
 */
public class AdvertisingIdClient {

    private static final Info info_ = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return info_;
    }

    public static final class Info {
        private final String id_;

        Info(String id) {
            id_ = id;
        }

        public String getId() {
            return id_;
        }
    }
}
