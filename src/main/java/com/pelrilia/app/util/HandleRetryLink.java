/*
 * Classifies download links: RETRY for a null or empty list, NO_LINK if any entry's link is null
 * or empty, otherwise OK.
 */
package com.pelrilia.app.util;

import com.pelrilia.app.model.movie.LinkRetry;
import com.pelrilia.app.model.movie.MovieDownloadLinks;

import java.util.List;

public class HandleRetryLink {

  public static LinkRetry checkLinks(List<MovieDownloadLinks> links, boolean isError) {
    if (links == null || links.isEmpty()) {
      return LinkRetry.RETRY;
    }

    for (MovieDownloadLinks link : links) {
      if (link.getLink() == null || link.getLink().isEmpty()) {
        return LinkRetry.NO_LINK;
      }
    }
    return LinkRetry.OK;
  }
}
