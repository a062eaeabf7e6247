package com.tornevo.core.listener;

import com.tornevo.core.model.TelegramModel;

import java.util.List;

/** A screen that lists a course's Telegram channels. */
public interface TelegramListener {

    void setNoDataLayout();

    void setTelegramList(List<TelegramModel> telegramList);
}
