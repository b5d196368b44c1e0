/*
 * Holds app-wide constants; the ordinal() values of the PHYSICAL enum run from 0 for CAPACITY to 7
 * for FINISH.
 */
package com.dy.sport.brand;

/**
 * 全局常量
 */
public class BuildConstant {

    /**
     * 体测项目：每项一页，按声明顺序排列，FINISH 必须放在最后
     */
    public enum PHYSICAL {
        CAPACITY, // 肺活量
        STRENGTH, // 握力
        POWER, // 爆发力
        BALANCE, // 平衡能力
        FLEXILE, // 柔韧性
        ENDURANCE, // 核心能力
        HEART, // 心肺
        FINISH
    }
}
