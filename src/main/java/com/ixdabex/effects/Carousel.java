/*
 * A scrollable strip of CarouselItem entries driven by touch events and laid out along x or y.
 * offset is the strip's shift in pixels. render eases offset toward targetOffset each frame, while
 * the touch methods move both directly; on release, touchUp clamps targetOffset to 0 or below and
 * snaps it to a whole item. Horizontal strips with more items than fit also get a draggable scroll
 * bar whose position maps linearly to offset. render fades the batch and both shared fonts in over
 * time, and draws an Assets.stageCandyRegions image behind each visible item, indexed by item
 * position.
 */
package com.ixdabex.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class Carousel {
	private int x, y, width, height, itemSize = 160, visibleCount;
	public float offset;

	public List items = new ArrayList();
	private boolean dragging = false, moved = false;

	boolean vertical;
	private int touchX, touchY, touchStartOffset;
	private float targetOffset;
	private long touchTime;
	private boolean scrollBarDragging = false;
	private float fadeTime;
	private float scrollBarX;

	public Carousel(int x, int y, int width, int height, int itemSize, int startIndex, boolean vertical) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.itemSize = itemSize;

		if (vertical) {
			// A vertical carousel stacks items along y (see render), so the count comes from
			// height.
			visibleCount = height / itemSize;
		} else {
			visibleCount = width / itemSize;
		}

		this.vertical = vertical;
		// startIndex puts that item at the start: startIndex 2 with itemSize 160 gives offset
		// -320.
		offset = -itemSize * startIndex;
		targetOffset = offset;
	}

	final void drawCentered (SpriteBatch b, TextureRegion r, float x, float y, float scale, float angle) {
		b.draw(r, x - r.getRegionWidth() / 2, y - r.getRegionHeight() / 2, r.getRegionWidth() / 2, r.getRegionHeight() / 2, r.getRegionWidth(), r.getRegionHeight(),
				scale, scale, angle);
	}

	public void scrollTo(int screenNum) {
		// Unlike the constructor, this steps by the full width rather than by itemSize: width 720
		// and screenNum 1 give -720.
		offset = -width * screenNum;
		targetOffset = offset;
	}

	public void addItem(int index, String title, String subtitle, TextureRegion region, BounceSprite icon) {
		CarouselItem item = new CarouselItem(this);
		item.index = index;
		item.title = title;
		item.subtitle = subtitle;
		item.region = region;
		item.icon = icon;

		items.add(item);
	}

	public void render(SpriteBatch batch, float deltaTime) {
		if (!items.isEmpty()) {
			// fadeTime rises 1.5 per second and caps at 1.5, and alpha is fadeTime - 0.5. Content
			// therefore stays invisible for the first third of a second and is fully opaque after
			// one second.
			fadeTime = fadeTime + 1.5f * deltaTime;
			if (fadeTime > 0.5f) {
				if (fadeTime > 1.5f) fadeTime = 1.5f;
				batch.setColor(1.0f, 1.0f, 1.0f, fadeTime - 0.5f);
				Assets.font0.setColor(1.0f, 1.0f, 1.0f, fadeTime - 0.5f);
				Assets.font1.setColor(1.0f, 1.0f, 1.0f, fadeTime - 0.5f);
			} else {
				batch.setColor(1.0f, 1.0f, 1.0f, 0.0f);
				Assets.font0.setColor(1.0f, 1.0f, 1.0f, 0.0f);
				Assets.font1.setColor(1.0f, 1.0f, 1.0f, 0.0f);
			}

			// This is the first item that may be on screen: offset -400 with itemSize 160 gives 2,
			// and positive offsets clamp to 0. The loops draw visibleCount + 2 items from there,
			// so partly shown items at both ends are included.
			int firstVisibleItemIndex = (int)(-offset / itemSize);

			if (firstVisibleItemIndex < 0) {
				firstVisibleItemIndex = 0;
			}

			float itemScale = 1.0f;

			for (int i = firstVisibleItemIndex; i < visibleCount + firstVisibleItemIndex + 2 && i < items.size(); i++) {
				float cx = offset + x + i * itemSize;

				// Background images are drawn only while cx is at most itemSize, and cx exactly
				// -itemSize is skipped. itemScale is declared outside the loop, so an item that
				// matches neither branch below reuses the previous item's value.
				if (!(cx > itemSize) && cx != -itemSize) {
					if (cx >= 0 && cx <= itemSize) {
						// itemScale is 1 at cx 0 and 0 at cx = itemSize / 2. Example: itemSize 160 and
						// cx 40 give 0.5.
						itemScale = (1 - cx / itemSize * 2);
					} else if (cx < 0) {
						// This mirrors the case above for items left of the origin: cx -40 with
						// itemSize 160 gives 0.5.
						itemScale = (1 + cx / itemSize * 2);
					}

					// The image is centred across a 720-wide area shifted by cx and hangs from y
					// 1280, with its origin at its top centre, scaled by 1.25 times itemScale.
					batch.draw(Assets.stageCandyRegions[i], cx + (720 - Assets.stageCandyRegions[i].getRegionWidth()) / 2, 1280 - Assets.stageCandyRegions[i].getRegionHeight(), Assets.stageCandyRegions[i].getRegionWidth() / 2, Assets.stageCandyRegions[i].getRegionHeight(), Assets.stageCandyRegions[i].getRegionWidth(), Assets.stageCandyRegions[i].getRegionHeight(), itemScale * 1.25f, itemScale * 1.25f, 0.0f);
				}
			}

			for (int i = firstVisibleItemIndex; i < visibleCount + firstVisibleItemIndex + 2 && i < items.size(); i++) {			
				if (vertical) {
					((CarouselItem)items.get(i)).draw(batch, x, y + i * itemSize + offset, deltaTime);
				} else {
					((CarouselItem)items.get(i)).draw(batch, x + i * itemSize + offset, y, deltaTime);	
				}
			}

			// By operator precedence this reads (!dragging && offset > targetOffset) || offset <
			// targetOffset. The step is 3 times the gap per second, so a 160 px gap at a delta of
			// 1/60 moves 8 px. Within 15 px the strip moves at a fixed 45 px per second instead.
			if (!dragging && offset > targetOffset || offset < targetOffset) {
				float speed = 3 * (targetOffset - offset) * deltaTime;
				if (Math.abs(offset - targetOffset) > 15) {
					offset = offset + speed;
				} else {
					if (speed > 0) {
						offset = offset + 45 * deltaTime;
					} else {
						offset = offset + -45 * deltaTime;
					}    			
				}
				// Passing the target in the direction of travel clamps to it, so the ease ends
				// exactly on it.
				if ((speed > 0 && offset > targetOffset) 
						|| (speed < 0 && offset < targetOffset)) {
					offset = targetOffset;
				}
			} else if (!dragging) {
				offset = targetOffset;
			}

			batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			Assets.font0.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			Assets.font1.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			//scrollbar
			if (!vertical && items.size() > visibleCount) {
				if (!scrollBarDragging) {
					// The bar's position is the fraction of the scrollable distance covered, times
					// the track. The track is width minus 40 px of margins and minus the thumb
					// width. Example: 10 items, visibleCount 4, itemSize 160 and offset -480 give
					// 480 / 960, which is half the track.
					scrollBarX = -offset / (itemSize * (items.size() - visibleCount)) * (width - 40 - Assets.scrollbarRegion.getRegionWidth());
					if (scrollBarX < 0) {
						scrollBarX = 0;
					} else if (scrollBarX > width - 40 - Assets.scrollbarRegion.getRegionWidth()) {
						scrollBarX = width - 40 - Assets.scrollbarRegion.getRegionWidth();
					}
				}
				drawCentered(batch, Assets.scrollbarRegion, 20f + scrollBarX + Assets.scrollbarRegion.getRegionWidth() / 2, y + height, 1, 0f);				
			}
		}
	}

	public boolean touchDown(int x, int y) {		
		// On a horizontal strip, a touch within the thumb's width and half its height of y +
		// height grabs the scroll bar. Any other touch inside the strip starts a content drag;
		// horizontal strips test only y for this.
		if (!vertical && (x > 20 + scrollBarX && x < 20 + scrollBarX + Assets.scrollbarRegion.getRegionWidth()) && (y > this.y + height - Assets.scrollbarRegion.getRegionHeight() / 2 && y < this.y + height + Assets.scrollbarRegion.getRegionHeight() / 2)) {        
			scrollBarDragging = true;
			targetOffset = offset;
			this.touchX = x;
			this.touchY = y;
			scrollBarX = -offset / (itemSize * (items.size() - visibleCount)) * (width - 40 - Assets.scrollbarRegion.getRegionWidth());
			touchStartOffset = (int)scrollBarX;
		} else {
			boolean regionActive = (vertical && (x > this.x && x < this.x + width) && (y > this.y && y < this.y + height)) || (!vertical && (y > this.y && y < this.y + height));
			if (regionActive) {
				targetOffset = offset;
				this.touchX = x;
				this.touchY = y;
				touchStartOffset = (int)offset;
				// touchUp reads touchTime and touchX/touchY to measure flick distance and speed.
				touchTime = TimeUtils.millis();
				dragging = true;            
			}
		}

		return false;
	}    

	public boolean touchDragged(int x, int y) {
		if (!vertical && scrollBarDragging) {
			// The thumb follows the finger from where it was grabbed, clamped to the track. offset
			// is then set by the inverse of render's mapping.
			scrollBarX = touchStartOffset + x - touchX;
			if (scrollBarX < 0) {
				scrollBarX = 0;
			} else if (scrollBarX > width - 40 - Assets.scrollbarRegion.getRegionWidth()) {
				scrollBarX = width - 40 - Assets.scrollbarRegion.getRegionWidth();
			}
			this.offset = scrollBarX / (width - 40 - Assets.scrollbarRegion.getRegionWidth()) * -(itemSize * (items.size() - visibleCount));
			this.targetOffset = this.offset;
		} else {
			boolean regionActive = (vertical && (x > this.x && x < this.x + width) && (y > this.y && y < this.y + height)) || (!vertical && (y > this.y && y < this.y + height));
			if (regionActive) {
				if(!dragging) {//start a drag when no touchDown began one
					targetOffset = offset;
					this.touchX = x;
					this.touchY = y;
					touchStartOffset = (int)offset;
					touchTime = TimeUtils.millis();
					dragging = true;            
				}

				if (vertical) {
					offset = touchStartOffset + y - touchY;
					targetOffset = touchStartOffset + y - touchY;
				} else {
					offset = touchStartOffset + x - touchX;
					targetOffset = touchStartOffset + x - touchX;                    
				}

				// moved becomes true after more than 5 px of travel; touchUp then returns -2 and
				// clears it.
				if (Math.abs(touchStartOffset - offset) > 5) {
					moved = true;                
				}
			}
		}

		return false;
	}

	// returns -2 when the touch ended a drag, -1 otherwise
	public int touchUp(int x, int y) {
		int result = -1;

		if (!vertical && scrollBarDragging) {
			scrollBarDragging = false;
			if (targetOffset > 0) {
				targetOffset = 0;
			} else if (items.size() <= visibleCount) {
				targetOffset = 0;
			} else if (items.size() > visibleCount &&
					targetOffset < -((items.size() - visibleCount) * itemSize)) {
				targetOffset = -((items.size() - visibleCount) * itemSize);
			} else {
				// This snaps to the nearest whole item. With itemSize 160, a targetOffset of -250
				// leaves remainder 90, which is at least 80, so it moves to -320. A targetOffset
				// of -200 leaves remainder 40 and moves back to -160.
				if (-targetOffset % itemSize >= itemSize / 2) {
					targetOffset -= itemSize - -targetOffset % itemSize;
				} else if (-targetOffset % itemSize > 0){
					targetOffset += -targetOffset % itemSize;
				}
			}            
		} else {
			int dist = (vertical) ? (y - touchY) : (x - touchX);
			// time is in whole tenths of a second.
			int time = (int) (TimeUtils.millis() - touchTime) / 100;

			boolean regionActive = (vertical && (x > this.x && x < this.x + width) && (y > this.y && y < this.y + height)) || (!vertical && (y > this.y && y < this.y + height));
			if (regionActive && !moved && time < 2) {

				int firstVisibleItemIndex = (int)(-offset / itemSize);
				if (firstVisibleItemIndex < 0) {
					firstVisibleItemIndex = 0;
				}

				for (int i = firstVisibleItemIndex; i < visibleCount + firstVisibleItemIndex + 2 && i < items.size(); i++) {
				}
			}

			// force is in pixels per tenth of a second. A flick faster than 25 that lasted 100 to
			// 499 ms adds force to targetOffset before the clamp and snap: 120 px in 300 ms adds
			// 40. The time > 0 test keeps a zero-time division from being used.
			float force = dist / (float) time;
			if (Math.abs(force) > 25 && time < 5 && time > 0) {
				targetOffset = targetOffset + 1 * force;    
			}
			// The clamp runs in this order: above 0 goes to 0, too few items to scroll pins to 0,
			// and past the last page pins to -(items - visibleCount) * itemSize. Any other value
			// snaps as for the scroll bar.
			if (targetOffset > 0) {
				targetOffset = 0;
			} else if (items.size() <= visibleCount) {
				targetOffset = 0;
			} else if (items.size() > visibleCount &&
					targetOffset < -((items.size() - visibleCount) * itemSize)) {
				targetOffset = -((items.size() - visibleCount) * itemSize);
			} else {
				if (-targetOffset % itemSize >= itemSize / 2) {
					targetOffset -= itemSize - -targetOffset % itemSize;
				} else if (-targetOffset % itemSize > 0){
					targetOffset += -targetOffset % itemSize;
				}
			}
			dragging = false;
			if (moved) {
				moved = false;
				result = -2;
			}            
		}

		return result;
	}
}
