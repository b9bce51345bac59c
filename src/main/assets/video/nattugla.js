// Injected by PagerWebVideoView once the video page has loaded: starts the page's videos.
(function () {
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
        videos[i].play();
    }
    return videos.length;
})();
