package com.talvavia.android.modellibrary.bean;

import java.io.Serializable;

/**
 * status, sum and rate are inherited from Stats.
 */
public class OriginalStats extends Stats<OriginalStatus> implements Serializable {
}
