package com.company.common.ui.widget.card;

import android.content.Context;

/**
 * Builds one card kind. Subclasses override create or createCard; MultiCardManager calls create,
 * which falls back to createCard. The card id is given by MultiCardManager.registerCard.
 */
public abstract class MultiCardCreator {
    private int cardId;

    public MultiCard create(Context context) {
        return createCard(context);
    }

    public MultiCard createCard(Context context) {
        return null;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }
}
