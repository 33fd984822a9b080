package com.batch.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions the server reports as met
 */
final class CallbackResult {
    final List<Condition> conditions = new ArrayList<>();
}
