/*
 * Stand-in for the CoverFlow library (not served on Maven Central): spaces a ViewPager's pages
 * and shrinks the side pages by the given scale.
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;

public class CoverFlow {
    public static class Builder {
        private ViewPager pager;
        private float margin;
        private float scale = 0.3f;
        private float spaceSize;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder pagerMargin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            // Real CoverFlow also feeds spaceSize into its page transformer; in this stub
            // spaceSize is stored but build() never reads it.
            pager.setPageMargin((int) margin);
            final float shrink = scale;
            pager.setPageTransformer(false, (page, position) -> {
                float factor = 1 - shrink * Math.min(1, Math.abs(position));
                page.setScaleX(factor);
                page.setScaleY(factor);
            });
            return new CoverFlow();
        }
    }
}
