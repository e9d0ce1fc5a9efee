package com.cyratro.sdk.core.mediation.selection.model;

/**
 * One ad offer that an ItemSelector chooses among.
 */
public class AdCandidate {
}
