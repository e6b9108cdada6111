/*
 * Attributes read from a node's element: allowPromoterStop is null unless the element carries the
 * attribute, and the buttons list is filled through getButtons.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.Button;

import java.util.ArrayList;
import java.util.List;

public class NodeAttributes {

    private Boolean allowPromoterStop;
    private final List<Button> buttons = new ArrayList<Button>();

    public Boolean getAllowPromoterStop() {
        return allowPromoterStop;
    }

    public void setAllowPromoterStop(Boolean allowPromoterStop) {
        this.allowPromoterStop = allowPromoterStop;
    }

    public List<Button> getButtons() {
        return buttons;
    }
}
