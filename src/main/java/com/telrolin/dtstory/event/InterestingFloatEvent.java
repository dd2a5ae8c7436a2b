package com.telrolin.dtstory.event;

//打开有趣界面了，根据eventbus决定扔浮标
public class InterestingFloatEvent {
}
