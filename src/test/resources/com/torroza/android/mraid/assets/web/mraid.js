var mraid = window.mraid = {};
