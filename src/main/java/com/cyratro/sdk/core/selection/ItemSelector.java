/*
 * Contract for picking a single ad candidate from a list of candidates.
 */
package com.cyratro.sdk.core.selection;

import com.cyratro.sdk.core.mediation.selection.model.AdCandidate;

import java.util.List;

public interface ItemSelector {

	AdCandidate select(List<AdCandidate> candidates);

}
