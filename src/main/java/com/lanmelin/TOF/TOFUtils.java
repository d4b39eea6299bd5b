/*
 * Texts and hours for the check-time notifications; CheckTimes, CheckTimeContents and
 * kCheckTimeType share one index, so slot 2 means 18 o'clock with the evening text.
 */
package com.lanmelin.TOF;

/**
 * 체크 타임 알림에 쓰는 값들
 */
public class TOFUtils {

    public static final String PushTitle = "체크 타임 알림";

    /* 알림을 보내는 시각(시), kCheckTimeType 순서 */
    public static final int[] CheckTimes = {9, 12, 18, 21};

    public static final String[] CheckTimeContents = {
            "아침 체크 타임입니다! 접속하고 보상을 받으세요.",
            "점심 체크 타임입니다! 접속하고 보상을 받으세요.",
            "저녁 체크 타임입니다! 접속하고 보상을 받으세요.",
            "밤 체크 타임입니다! 접속하고 보상을 받으세요."
    };

    public enum kCheckTimeType {
        kCheckTimeType_First,
        kCheckTimeType_Second,
        kCheckTimeType_Third,
        kCheckTimeType_Fourth
    }
}
