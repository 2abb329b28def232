/* Stand-in for BiddingKit's RemoteBid: a bid whose payload is the ad markup to load. */
package com.facebook.biddingkit.remote;

import com.facebook.biddingkit.gen.Bid;

public interface RemoteBid extends Bid {
}
