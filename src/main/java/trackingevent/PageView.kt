package trackingevent

import page.PageIdResolver

/** A view of a page, the one on screen unless named. */
class PageView(val pageType: String? = PageIdResolver.pageId, val operation: String = "view")
