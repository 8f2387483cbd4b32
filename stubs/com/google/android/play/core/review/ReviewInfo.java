// Stand-in for Google Play Core (com.google.android.play.core), not served: permission to launch one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
