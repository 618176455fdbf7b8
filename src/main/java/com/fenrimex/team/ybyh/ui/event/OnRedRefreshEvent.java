package com.fenrimex.team.ybyh.ui.event;

//刷新小红点的事件
public class OnRedRefreshEvent {
}
