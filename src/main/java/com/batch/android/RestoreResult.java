package com.batch.android;

import java.util.ArrayList;
import java.util.List;

/**
 * What a restore gave back: the offers held and the codes they came from
 */
final class RestoreResult {
    final List<Offer> items = new ArrayList<>();
    final List<String> codes = new ArrayList<>();
}
