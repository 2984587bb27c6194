/*
 * Replacement for the j360 jQuery plugin (no registry serves it): shows the frames of a 360-degree
 * picture sequence and turns them as the finger or mouse drags across.
 * Use: jQuery(element).j360('Name_##.jpg'), where ## is the frame number from 01 up.
 */
(function ($) {
	$.fn.j360 = function (pattern) {
		return this.each(function () {
			var box = $(this), frames = [], current = 0, startX = null, startFrame = 0;
			var view = $('<img/>').css({ width: '100%', height: '100%' }).appendTo(box);

			function show(index) {
				current = (index % frames.length + frames.length) % frames.length;
				view.attr('src', frames[current]);
			}

			// Loads frame 01, 02, ... until one is missing.
			function probe(index) {
				var img = new Image();
				img.onload = function () {
					frames.push(img.src);
					if (index === 0) {
						show(0);
					}
					probe(index + 1);
				};
				img.src = pattern.replace('##', (index < 9 ? '0' : '') + (index + 1));
			}

			function pageX(e) {
				var touches = e.originalEvent && e.originalEvent.touches;
				return touches && touches.length ? touches[0].pageX : e.pageX;
			}

			probe(0);
			box.bind('mousedown touchstart', function (e) {
				startX = pageX(e);
				startFrame = current;
				e.preventDefault();
			});
			$(document).bind('mouseup touchend', function () {
				startX = null;
			});
			box.bind('mousemove touchmove', function (e) {
				if (startX !== null && frames.length) {
					show(startFrame + Math.round((pageX(e) - startX) / (box.width() / frames.length)));
					e.preventDefault();
				}
			});
		});
	};
})(jQuery);
