/*
 * Groups a non-null, non-empty list of choices so they can be ranked together, taking the group's
 * user rank from the first choice.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import java.util.Collection;
import java.util.List;

public class TOChoiceGroup {

    final List<TOChoice> choices;

    public TOChoiceGroup (List<TOChoice> choices) {
        if (choices == null) {
            throw new IllegalArgumentException("Choice group cannot be null");
        }
        if (choices.isEmpty()) {
            throw new IllegalArgumentException("Choice group cannot be empty");
        }
        // The list is stored as given, so later changes to the caller's list show up here.
        this.choices = choices;
    }

    public Collection<TOChoice> getChoices () {
        return this.choices;
    }

    public int size() {
        return this.choices.size();
    }

    public int getUserRank() {
        return this.choices.get(0).getUserRank();
    }
}
